package com.dsi.ant;

import android.content.Context;

/**
 * Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). This
 * machine has no built-in ANT radio unless a run says so (setAntFeature), and no ANT add-on.
 */
public final class AntSupportChecker {

	private static boolean antFeature;

	public static synchronized void setAntFeature(boolean present) {
		antFeature = present;
	}

	public static synchronized boolean hasAntFeature(Context context) {
		return antFeature;
	}

	public static boolean hasAntAddOn(Context context) {
		return false;
	}
}
