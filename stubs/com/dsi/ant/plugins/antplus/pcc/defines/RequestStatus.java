/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pcc.defines;

/** Outcome of a command sent to a device. */
public enum RequestStatus {
	SUCCESS, FAIL_OTHER, FAIL_DEVICE_COMMUNICATION_FAILURE, FAIL_DEVICE_TRANSMISSION_LOST, UNRECOGNIZED
}
