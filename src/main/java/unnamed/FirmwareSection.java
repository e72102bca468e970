/*
 * Integer codes for the package file section being parsed; NONE applies before the first header.
 */
package unnamed;

/**
 * The sections of a firmware package file, each opened by a "; file:" header line.
 */
final class FirmwareSection {
    static final int NONE = 0;
    static final int FIRMWARE_A = 1;
    static final int FIRMWARE_B = 2;
    static final int FIRMWARE_A_ENCRYPTED = 3;
    static final int FIRMWARE_B_ENCRYPTED = 4;

    private FirmwareSection() {
    }
}
