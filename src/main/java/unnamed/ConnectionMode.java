package unnamed;

/**
 * Two connection modes, each carrying a byte code: ADMIN 1, MASTER 0.
 */
public enum ConnectionMode
{
    ADMIN(1),
    MASTER(0),
    ;

    public final byte code;

    ConnectionMode(int code)
    {
        this.code = (byte)code;
    }
}
