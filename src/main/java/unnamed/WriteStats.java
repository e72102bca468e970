/*
 * Running total of write milliseconds and write count for one packet type.
 */
package unnamed;

final class WriteStats {
    long totalTimeMs = 0;
    long count = 0;
}
