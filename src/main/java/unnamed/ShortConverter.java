/*
 * Both conversions delegate to ByteUtils2; for example, 0xFF, 0xFF gives 65535 unsigned and -1
 * signed.
 */
package unnamed;

/**
 * Two little-endian bytes as an unsigned or a signed 16-bit value.
 */
public final class ShortConverter {

	public static int toUnsignedShort(byte lsb, byte msb) {
		return ByteUtils2.readUint16(lsb, msb);
	}

	public static int toSignedShort(byte lsb, byte msb) {
		return ByteUtils2.readInt16(lsb, msb);
	}
}
