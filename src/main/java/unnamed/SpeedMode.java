package unnamed;

/**
 * Integer video statuses stored in VideoInfo.status and Video.status; 0 is an unknown status.
 */
public final class SpeedMode
{
    public static final int PUBLIC = 1;
    public static final int UNLISTED = 2;
    public static final int DELETED = 3;
    public static final int PRIVATE = 4;

    private SpeedMode()
    {
    }
}
