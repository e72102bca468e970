/*
 * A source of stored calibration bytes, looked up by block number.
 */
package unnamed;

/**
 * Returns the bytes stored in the block with the given number.
 */
public interface CalibrationData {
    byte[] readBlock(int blockNumber);
}
