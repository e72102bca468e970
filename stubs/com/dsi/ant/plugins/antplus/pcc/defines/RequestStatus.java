package com.dsi.ant.plugins.antplus.pcc.defines;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). Outcome of a command sent to a device. */
public enum RequestStatus {
	SUCCESS, FAIL_OTHER, FAIL_DEVICE_COMMUNICATION_FAILURE, FAIL_DEVICE_TRANSMISSION_LOST, UNRECOGNIZED
}
