package unnamed;

public final class Crc16 {
	
    private static int[] CRC_TABLE = new int[256];
    
    static {
    	// Table for the reflected polynomial 0x8408. The byte cast sign-extends i from 128 up, but
    	// only the low eight bits are tested, one per shift.
    	for (int i = 0; i < 256; i++) {
    		int j = (byte) i;
    		int value = 0;
            for (int k = 0; k < 8; k++) {
                if (((value ^ j) & 1) == 1) {
                    value = (value >> 1) ^ 0x8408;
                } else {
                    value >>= 1;
                }
                j >>= 1;
            }
            CRC_TABLE[i] = value;
        }
    }

    /**
     * Calculates a checksum
     * @param bytes
     *            the bytes to calculate a checksum over excluding the checksum
     *            itself
     * @return the checksum
     */
    public static int checksum(byte... bytes) {
        int checksum = 0;
        for (byte b : bytes) {
            // Starts at 0 with no final XOR, so an empty input returns 0; & 0xff drops the byte's
            // sign extension.
            checksum = (checksum >> 8) ^ CRC_TABLE[(checksum ^ b) & 0xff];
        }
        return checksum;
    }
}
