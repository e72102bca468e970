package unnamed;

final class FirmwareImage {

    int offset = 0;

    // Firmware bytes without the trailing CRC
    byte[] data;

    // Length of data
    int length;

    // Last two bytes of the firmware file
    byte[] crc;

    /**
     * Keeps the given array itself; length is captured once, here.
     */
    FirmwareImage(final byte[] data, final byte[] crc) {
        this.data = data;
        this.length = data.length;
        this.crc = crc;
    }
}
