/*
 * Builds a fixed set of form fields from one measurement sample and passes them to the inherited
 * submit, which posts them on a background task. No callback is given, so the outcome is only
 * logged.
 */
package unnamed;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class AndroidFormSubmitter extends FormSubmitter {
		
	/* ============================= Constants ============================== */

	/* ========================== Static Initialization ===================== */
	
	/* =============================== Fields =============================== */

	/* ===================== Get / Set / Is / Has ======================= */
	
	/* ============================= Middle ================================= */

	/* ============================= Helpers ================================ */
	
	/* ========================== Init / Destroy ============================ */
	
	public static void submitSample(String timeMillis, String memory, float time, 
			float memMB, int seqNum, String atom) {
		Map<String,String> fields = new HashMap<String,String>();
		fields.put("entry.1884593475", timeMillis);
		fields.put("entry.2022381667", memory);
		// Locale.US keeps the decimal separator a dot on every device. For example, time 1.23456
		// becomes "1.235" and memMB 12.345 becomes "12.35".
		fields.put("entry.211727028", String.format(Locale.US, "%.3f", time));
		fields.put("entry.737705569", String.format(Locale.US, "%.2f", memMB));
		fields.put("entry.1274977570", String.format(Locale.US, "%d", seqNum));
		fields.put("entry.2049522", atom);
		fields.put("entry.348739877", "android");
		
		String url = "https://docs.google.com/forms/d/FORM_ID_PLACEHOLDER/formResponse";
		// A null callback makes SubmitTask skip its result notification.
		submit(url, fields, null);
	}

	/* =========================== Inner Classes ============================ */

}
