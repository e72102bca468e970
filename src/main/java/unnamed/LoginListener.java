package unnamed;

/**
 * LoginDialog calls onToken in login mode, onCode otherwise, and onCancel when no code is found;
 * onLogoutDone when its logout is done. onLogout is asked for by the host when the sign-in has to
 * be given up.
 */
public interface LoginListener {
		public void onToken(String token);
		public void onCode(String code);
		public void onCancel();
		public void onSkip();
		public void onLogoutDone(boolean forced);
		public void onLogout();
	}
