/*
 * Callback contract that reports either a code and token, or a failure.
 */
package unnamed;

public interface AuthCallback {
	public void onCredentials(String code, String token);
	public void onFailure();
}
