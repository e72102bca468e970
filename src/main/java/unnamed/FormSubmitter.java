/*
 * Shared base for form posting. Subclasses build a field map and call submit, which logs the
 * fields and runs a SubmitTask on a background thread. readStream turns a response body into one
 * string for QueryTask, and the static log is shared by both tasks.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

public abstract class FormSubmitter {
	
	/* ============================= Constants ============================== */

	/* =============================== Fields =============================== */
	
	static final Logger log = new Logger("GoogleDocsFormSubmitter");

	/* =============================== Setup ================================ */
	
	/* ======================= Get / Set / Is / Has ========================= */
	
	/* =========================== Event Handlers =========================== */
	
	/* ============================= Middle ================================= */

	/* ============================= Helpers ================================ */
	
	static String readStream(InputStream is) {
	    // Decodes with the platform default charset. readLine drops line breaks, so a multi-line
	    // body is joined with no separators, e.g. "a\nb" becomes "ab".
	    BufferedReader reader = new BufferedReader(new InputStreamReader(is));
	    StringBuilder out = new StringBuilder();
	    try {
		    String line;
	        while ((line = reader.readLine()) != null) {
	            out.append(line);
	        }
	    }
	    catch (IOException e) {
	    	// On a read error, the text read so far is returned instead of failing.
	    	log.error("readStream IOException", e.getMessage());
	    	e.printStackTrace();
	    }
	    return out.toString();    
	}
	
	/* ========================== Init / Destroy ============================ */
	
	protected static void submit(String url, Map <String,String> fields, SubmitCallback callback) {
		log.info("submit", fields);
		new SubmitTask(url, fields, callback).execute();
	}
	
	/* =========================== Inner Classes ============================ */

}
