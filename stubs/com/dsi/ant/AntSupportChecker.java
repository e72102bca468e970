package com.dsi.ant;

import android.content.Context;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). This machine has no built-in ANT radio and no ANT add-on. */
public final class AntSupportChecker {

	public static boolean hasAntFeature(Context context) {
		return false;
	}

	public static boolean hasAntAddOn(Context context) {
		return false;
	}
}
