/*
 * Receives login results, skip, cancel and logout completion from LoginDialog.
 */
package unnamed;

public interface LoginListener {
		public void onToken(String token);
		public void onCode(String code);
		public void onCancel();
		public void onSkip();
		public void onLogoutDone(boolean forced);
	}
