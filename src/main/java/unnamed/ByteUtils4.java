package unnamed;

/**
 * Helpers for working with bytes and unsigned values.
 */
public final class ByteUtils4 {

    private static final Logger log = new Logger("WFUtility");

    /**
     * Keeps the low 16 bits, so -1 becomes 65535 and 65536 becomes 0.
     */
    public static int toUnsigned16(int i) {
        return i & 0xFFFF;
    }

    /**
     * Null gives an empty string. Bytes are separated by one space, with an extra space after
     * every eighth byte.
     */
    public static String toHexString(byte[] bytes) {
        if(bytes == null)
            return "";

        StringBuffer s = new StringBuffer();
        for(int i = 0; i < bytes.length; i++) {
            if(i > 0) {
                s.append(" ");
                if((i % 8) == 0)
                    s.append(" ");
            }
            s.append(String.format("%02X", bytes[i] & 0xFF));
        }

        return s.toString();
    }

    /**
     * Combines two byte arrays with a bitwise OR.
     *
     * @param a the first byte array
     * @param b the second byte array
     * @return a new byte array with a bitwise OR of the two provided arrays
     */
    public static byte[] orBytes(final byte[] a, final byte[] b) {
        byte[] res = new byte[Math.max(a.length, b.length)];

        for(int i = 0; i < res.length; i++) {
            if(i < a.length) {
                res[i] = a[i];
            }

            if((i + 1) <= b.length) {
                res[i] |= b[i];
            }
        }

        return res;
    }

}
