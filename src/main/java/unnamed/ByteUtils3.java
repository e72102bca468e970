/*
 * Static helpers that print bytes as uppercase hex and join bytes, lowest first, into unsigned
 * integers without sign extension.
 */
package unnamed;

public final class ByteUtils3 {
	public static String toHex(byte b) {
		return String.format("%02X", b);
	}

	/**
	 * Every byte is followed by a comma, so {0x0A, (byte) 0xFF} becomes "0A,FF,"; an empty array
	 * gives an empty string and null gives "null".
	 */
	public static String toHexString(byte[] bytes) {
		final String resultStr;
		if (bytes != null) {
			final StringBuilder result = new StringBuilder();
			for (byte b : bytes) {
				result.append("").append(toHex(b)).append(",");
			}
			resultStr = result.toString();
		} else {
			resultStr = "null";
		}
		return resultStr;
	}

	public static int toUnsignedShort(byte byte0, byte byte1) {
		final int val0 = (byte0 & 0xff) << 0;
		final int val1 = (byte1 & 0xff) << 8;
		return val0 | val1; /* format byte1 byte0 */
	}

	/**
	 * The long masks keep byte3 = 0x80 at 2147483648 instead of letting the result turn negative.
	 */
	public static long toUnsignedLong(byte byte0, byte byte1, byte byte2, byte byte3) {
		final long val0 = (byte0 & 0xffL) << 0;
		final long val1 = (byte1 & 0xffL) << 8;
		final long val2 = (byte2 & 0xffL) << 16;
		final long val3 = (byte3 & 0xffL) << 24;
		return val0 | val1 | val2 | val3; /* format byte3 byte2 byte1 byte0 */
	}
}
