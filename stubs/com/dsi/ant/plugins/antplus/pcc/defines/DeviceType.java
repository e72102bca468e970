package com.dsi.ant.plugins.antplus.pcc.defines;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). ANT+ device profiles. */
public enum DeviceType {
	BIKE_CADENCE, BIKE_POWER, BIKE_SPD, BIKE_SPDCAD, HEARTRATE, STRIDE_SDM, FITNESS_EQUIPMENT, UNKNOWN
}
