/*
 * Holds the running CRC as a mutable int so it carries over between byte updates.
 */
package unnamed;

/**
 * Running CRC-16/CCITT value that Activity3 updates byte by byte; it starts at 0xFFFF.
 */
final class Crc16Accumulator {
    int crc = 0xFFFF;
}
