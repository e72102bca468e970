package com.dsi.ant.plugins.antplus.pcc.defines;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). Battery states that sensors report. */
public enum BatteryStatus {
	NEW, GOOD, OK, LOW, CRITICAL, INVALID, UNRECOGNIZED
}
