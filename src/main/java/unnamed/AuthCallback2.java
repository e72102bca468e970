/*
 * Reports a login result: a token string on success, nothing on failure.
 */
package unnamed;

public interface AuthCallback2 {
	void onSuccess(String jalriliaAccessToken);
	
	void onFailure();
}
