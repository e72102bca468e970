/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.utility.log;

import android.content.Context;

/** The plugins' log level. */
public final class LogAnt {

	public enum DebugLevel {
		NONE, ERROR, WARNING, DEBUG, VERBOSE
	}

	private static DebugLevel level = DebugLevel.ERROR;

	public static void setDebugLevel(DebugLevel debugLevel, Context context) {
		level = debugLevel;
	}
}
