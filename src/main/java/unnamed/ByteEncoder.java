/*
 * Writes int and float values as little-endian byte arrays, lowest byte first, which ByteReader
 * and ByteUtils2 read back. Each method returns a new array, and float goes through its raw IEEE
 * 754 bits.
 */
package unnamed;

/**
 * Little-endian encoding, the inverse of ByteReader and ByteUtils2.
 */
public final class ByteEncoder {

	/**
	 * The byte cast keeps the low 8 bits, so 0x1234 gives {0x34, 0x12}; bits above 16 are dropped.
	 */
	public static byte[] encodeUnsignedShort(int value) {
		return new byte[] { (byte) value, (byte) (value >> 8) };
	}

	/**
	 * A signed short's low 16 bits are the same as its unsigned form, so -1 gives {0xFF, 0xFF}.
	 */
	public static byte[] encodeSignedShort(int value) {
		return encodeUnsignedShort(value);
	}

	/** A 32-bit value. */
	public static byte[] encode(int value) {
		return new byte[] { (byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24) };
	}

	public static byte[] encodeFloat(float value) {
		return encode(Float.floatToIntBits(value));
	}
}
