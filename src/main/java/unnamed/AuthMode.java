package unnamed;

/**
 * Constants for the valid modes of the login dialog.
 */
public final class AuthMode {
	/**
	 * Holds constants only; LoginDialog.mode equal to MODE_LOGIN sends the code to onToken.
	 */
	protected AuthMode() {};
	
	/** Login mode */
	public static final int MODE_LOGIN = 1;
	
	/** Logout mode */
	public static final int MODE_LOGOUT = 2;
	
	/** List of valid authentication modes */
	private static final int [] ALL_MODES = new int [] {
		MODE_LOGIN,
		MODE_LOGOUT
	};
}
