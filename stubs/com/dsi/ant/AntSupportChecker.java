/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant;

import android.content.Context;

/**
 * This machine has no built-in ANT radio unless a run says so (setAntFeature), and no ANT add-on.
 */
public final class AntSupportChecker {

	private static boolean antFeature;

	public static synchronized void setAntFeature(boolean present) {
		antFeature = present;
	}

	/**
	 * Ignores the context; the real checker asks the device's package manager.
	 */
	public static synchronized boolean hasAntFeature(Context context) {
		return antFeature;
	}

	public static boolean hasAntAddOn(Context context) {
		return false;
	}
}
