package unnamed;

/**
 * Constants for the sport of a video or a profile.
 */
public final class SportType {
	/** Holds constants only. */
	private SportType() {};

	public static final int CYCLING = 1;

	public static final int RUNNING = 2;

	public static final int ROWING = 3;

	public static final int TREADMILL = 4;

	public static final int TRAIL_RUNNING = 5;
}
