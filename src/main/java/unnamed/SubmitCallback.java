/*
 * Receives SubmitTask's outcome, which is true only for an HTTP 200 reply.
 */
package unnamed;

public interface SubmitCallback {
	
	void onResult(boolean success);

}
