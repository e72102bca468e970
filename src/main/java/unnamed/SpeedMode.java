/*
 * Plain int codes 0 to 3, compared with ==; the private constructor keeps the class from being
 * instantiated.
 */
package unnamed;

/**
 * A video's status (VideoInfo.status, Video.status). A status the info doesn't name stays 0, which is
 * how private videos come.
 */
public final class SpeedMode {
    public static final int PRIVATE = 0;
    public static final int PUBLIC = 1;
    public static final int UNLISTED = 2;
    public static final int DELETED = 3;

    private SpeedMode() {
    }
}
