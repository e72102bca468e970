package unnamed;

/**
 * Constants for the drawer action that waits for sign in (0 when none).
 */
public final class PendingAction {
	/** Holds constants only. */
	private PendingAction() {};

	/** Open the voucher redeem dialog */
	public static final int REDEEM = 1;

	/** Open the subscription checkout */
	public static final int SUBSCRIBE = 2;
}
