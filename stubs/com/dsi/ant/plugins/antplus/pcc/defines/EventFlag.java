package com.dsi.ant.plugins.antplus.pcc.defines;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). Flags of a reading. */
public enum EventFlag {
	UNRECOGNIZED
}
