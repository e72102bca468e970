/*
 * Assembles a URL string from either the raw url field or from scheme, host, path and port, then
 * appends the collected parameters as a UTF-8 encoded query string. addParam and clear return this
 * for chaining. build leaves state unchanged, so it can be called repeatedly.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public final class UrlBuilder {
	
	/* ============================= Constants ============================== */

	/* =============================== Fields =============================== */

	public String url;
	
	private String scheme = "http";
	
	private String host;
	
	private String path;
	
	private int port = 80;
	
	private Map <String,String> params = new HashMap<String,String>();
	
	/* ============================= Setup ================================== */

	/* ========================= Get / Set / Is / Has =========================== */

	public UrlBuilder addParam(String key, String value) {
		params.put(key, value);
		return this;
	}

	/* ============================= Middle ================================= */

	/* ============================= Helpers ================================ */
	
	public String build() {
		final StringBuilder sb = new StringBuilder();
		
		// A non-null url replaces scheme, host, path and port entirely.
		if (url != null) {
			sb.append(url);
		}
		else {
			sb.append(scheme).append("://");
			sb.append(host).append("/");
			sb.append(path);
			if (port != 80) {
				sb.append(":").append(port);
			}
		}
		
		if (!params.isEmpty()) {
			sb.append("?");
			
			// Parameters come out in HashMap order, which is not defined. Adding the same key
			// twice keeps only the last value.
			for (Map.Entry <String,String> entry : params.entrySet()) {
				sb.append(encode(entry.getKey()))
					.append("=")
					.append(encode(entry.getValue()))
					.append("&");
			}
		}
		
		// Removes the single trailing '&', so "a=1&b=2&" becomes "a=1&b=2".
		return sb.toString().replaceAll("&$", "");
	}
	
	private static String encode(String str) {
		try {
			return URLEncoder.encode(str, "UTF-8");
		} 
		catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			// Java guarantees UTF-8 support, so this fallback does not occur in practice.
			return "";
		}
	}

	public UrlBuilder clear() {
		params.clear();
		return this;
	}

}
