/*
 * Assembles little-endian integers from separate bytes, the first argument lowest, each wider
 * reader building on the narrower one. It also tests bit flags.
 */
package unnamed;

/**
 * Little-endian decoding of unsigned and signed values from single bytes (byte0 is the lowest).
 */
public final class ByteUtils2 {

	public static int readUint16(byte b0, byte b1) {
		// Masking each byte with 0xFF stops sign extension; without it byte 0x80 would OR in -128
		// and set every high bit.
		return (b0 & 0xFF) | ((b1 & 0xFF) << 8);
	}

	public static int toUint16(byte b0, byte b1) {
		return readUint16(b0, b1);
	}

	public static int readInt16(byte b0, byte b1) {
		// The short cast restores the sign, so FF FF gives 65535 and then -1.
		return (short) readUint16(b0, b1);
	}

	public static int toShort(byte b0, byte b1) {
		return readInt16(b0, b1);
	}

	public static int readUint24(byte b0, byte b1, byte b2) {
		return readUint16(b0, b1) | ((b2 & 0xFF) << 16);
	}

	public static long readUint32(byte b0, byte b1, byte b2, byte b3) {
		// 0xFFL makes the top byte a long before the shift, so 00 00 00 80 gives 2147483648 and
		// not a negative int.
		return readUint24(b0, b1, b2) | ((b3 & 0xFFL) << 24);
	}

	public static long toUint32(byte b0, byte b1, byte b2, byte b3) {
		return readUint32(b0, b1, b2, b3);
	}

	public static boolean hasFlag(int flags, int flag) {
		// True only when every bit of flag is set in flags, so a zero flag always matches.
		return (flags & flag) == flag;
	}
}
