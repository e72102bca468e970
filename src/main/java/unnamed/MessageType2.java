/*
 * Frame kinds; the protocol maps each to its one-byte wire code.
 */
package unnamed;

public enum MessageType2
{
    READ,
    WRITE,
    ANSWER,
    STATUS,
    ERROR,
    RESET
}
