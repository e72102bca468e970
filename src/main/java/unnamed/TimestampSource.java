package unnamed;

/**
 * Single-method source of a TimeStamp; declares nothing else.
 */
public interface TimestampSource
{
    TimeStamp getTimestamp();
}
