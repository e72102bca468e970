/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pcc.defines;

/** ANT+ device profiles. */
public enum DeviceType {
	BIKE_CADENCE, BIKE_POWER, BIKE_SPD, BIKE_SPDCAD, HEARTRATE, STRIDE_SDM, FITNESS_EQUIPMENT, UNKNOWN
}
