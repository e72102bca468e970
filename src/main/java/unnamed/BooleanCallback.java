/*
 * Receives QueryTask's answer, which is null when the request threw.
 */
package unnamed;

public interface BooleanCallback {
	
	void onResult(Boolean result);

}
