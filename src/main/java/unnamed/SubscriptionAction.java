package unnamed;

/**
 * Constants for what the auth code of a subscription request opens (0 when none).
 */
public final class SubscriptionAction {
	/** Holds constants only. */
	private SubscriptionAction() {};

	/** The checkout dialog inside the app */
	public static final int IN_APP = 1;

	/** The subscribe page in the browser */
	public static final int BROWSER = 2;
}
