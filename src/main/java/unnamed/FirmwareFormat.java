/*
 * Selects the extension FirmwareVersion adds to paths and URLs: .bin or .WFFirmware.
 */
package unnamed;

public enum FirmwareFormat {
    BIN, WFFIRMWARE
}
