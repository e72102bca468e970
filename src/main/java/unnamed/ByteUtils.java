package unnamed;

public final class ByteUtils  {
	
	/** 16bit in little endian */
    public static int toUnsignedShortLE(byte lsb, byte msb) {
        // Masking stops sign extension. lsb 0x34 and msb 0x12 give 0x1234 = 4660, and the range is
        // 0..65535.
        return (lsb & 0xFF) << 00 | (msb & 0xFF) << 8;
    }

}
