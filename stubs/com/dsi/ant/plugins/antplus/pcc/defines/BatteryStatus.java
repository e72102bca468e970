/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pcc.defines;

/** Battery states that sensors report. */
public enum BatteryStatus {
	NEW, GOOD, OK, LOW, CRITICAL, INVALID, UNRECOGNIZED
}
