package com.dsi.ant.plugins.antplus.pcc.defines;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). State of the link to a device. */
public enum DeviceState {
	DEAD, CLOSED, SEARCHING, TRACKING, PROCESSING_REQUEST, UNRECOGNIZED
}
