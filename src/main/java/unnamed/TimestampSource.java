package unnamed;

/**
 * Single-method source of a Timestamp2; declares nothing else.
 */
public interface TimestampSource
{
    Timestamp2 getTimestamp();
}
