/*
 * Two network calls for a record keyed by a serial number. submitRecord posts a filled form
 * response through SubmitTask and reports success through a SubmitCallback. queryRecord sends the
 * serial number as a GET parameter through QueryTask, which reduces the reply to a Boolean. Both
 * run off the calling thread, and their callbacks fire in onPostExecute.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

public final class KickrFormSubmitter extends FormSubmitter {
		
	/* ============================= Constants ============================== */

	/* ========================== Static Initialization ===================== */
	
	/* =============================== Fields =============================== */

	/* ===================== Get / Set / Is / Has ======================= */
	
	/* ============================= Middle ================================= */

	/* ============================= Helpers ================================ */
	
	/* ========================== Init / Destroy ============================ */
	
	public static void submitRecord(String serialNumber, long currentTime, double feetCalibrationConstant, 
			double feetPerMinute, int resistanceHeight, SubmitCallback callback) {
		
		Map<String, String> fields = new HashMap<String,String>();
		fields.put("entry.1128208027", "1");
		fields.put("entry.730256351", "KICKR"); // model
		// serialNumber is written into three separate fields.
		fields.put("entry.977887563", serialNumber);
		fields.put("entry.2112411844", serialNumber);
		fields.put("entry.1266506830", String.valueOf((long)currentTime));
		// String.valueOf on a double gives Java's shortest form rather than a fixed precision,
		// e.g. 12.5 becomes "12.5" and 0.0001 becomes "1.0E-4".
		fields.put("entry.409517289", String.valueOf(feetCalibrationConstant));
		fields.put("entry.1832162659", String.valueOf(feetPerMinute));
		fields.put("entry.1512750984", String.valueOf(resistanceHeight));
		fields.put("entry.1909251138", "");
		fields.put("entry.1582478047", "");
		fields.put("entry.1296404266", serialNumber); // serial number
		
		String url = "https://docs.google.com/a/vendor.example/forms/d/FORM_ID_PLACEHOLDER/formResponse";
		submit(url, fields, callback);
	}
	
	public static void queryRecord(String serialNumber, final BooleanCallback callback) {
		
		Map<String, String> params = new HashMap<String,String>();
		params.put("serialNumber", serialNumber);
		
		log.info("query", params);
		
		String url = "https://script.google.com/macros/s/SCRIPT_ID_PLACEHOLDER/exec";
		// The callback gets true or false from the reply, or null if the request threw.
		new QueryTask(url, params, callback).execute();
	}

	/* =========================== Inner Classes ============================ */

}
