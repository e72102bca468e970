/*
 * Stand-in for the analytics service's hit builder.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics service's hit builder: an event hit as a map of its fields.
 */
public final class HitBuilder {

	private final Map<String, String> fields = new HashMap<String, String>();

	public static HitBuilder createEvent(String category, String action, String label, Long value) {
		final HitBuilder builder = new HitBuilder();
		builder.fields.put("category", category);
		builder.fields.put("action", action);
		builder.fields.put("label", label);
		builder.fields.put("value", (value != null) ? value.toString() : null);
		return builder;
	}

	public Map<String, String> build() {
		return new HashMap<String, String>(fields);
	}
}
