/*
 * Int codes 0 to 4 for the session's play mode, kept as plain ints that are compared with ==, with
 * a private constructor that prevents instances.
 */
package unnamed;

/**
 * How a training session plays (TrainingSession.mode): DEFAULT offers a resume and records, NO_RESUME
 * starts at once without recording, ONCE rewinds and plays again at the end, AUTO_PLAY comes from the
 * AutoPlay extra, SHOWCASE from the "showcase" training mode and locks pause and rate.
 */
public final class PlayMode {
    public static final int DEFAULT = 0;
    public static final int NO_RESUME = 1;
    public static final int ONCE = 2;
    public static final int AUTO_PLAY = 3;
    public static final int SHOWCASE = 4;

    private PlayMode() {
    }
}
