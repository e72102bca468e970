/*
 * Stand-in for the analytics service's tracker (no analytics service is reachable here).
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the analytics service's tracker (no analytics service is reachable here): it keeps
 * each hit that the app sends, in order, and sends nothing.
 */
public final class AnalyticsTracker {

	private static AnalyticsTracker instance;

	private final List<Map<String, String>> hits = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static synchronized AnalyticsTracker getInstance(Context context) {
		if (instance == null) {
			instance = new AnalyticsTracker();
		}
		return instance;
	}

	public void send(Map<String, String> hit) {
		hits.add(hit);
	}
}
