/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

/** Keeps the overrides of the radio's "active" notification. */
public final class AntStateNotifierControl {

	private static final Set<Integer> overrides = new HashSet<Integer>();

	/**
	 * Only records the id; the real control sends it to the radio service.
	 */
	public static synchronized void overrideStateActive(Context context, int id) {
		overrides.add(id);
	}

	public static synchronized void cancelOverrideStateActive(Context context, int id) {
		overrides.remove(id);
	}

	public static synchronized void cancelAllOverrideStateActive(Context context) {
		overrides.clear();
	}
}
