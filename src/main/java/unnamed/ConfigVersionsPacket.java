/*
 * Parses the config-versions reply into an int array, and builds the one-byte request that asks
 * for it.
 */
package unnamed;

import java.util.Arrays;

public final class ConfigVersionsPacket extends DcprPacket {
    public final int[] versions;

    public ConfigVersionsPacket(byte[] value, ResponseStatus rspCode) {
        super(PacketType.DCPR_ConfigVersionsPacket, rspCode);
        if (isSuccess()) {
            // Byte 2 is the count, and that many one-byte versions follow from byte 3. For
            // example, [op, status, 2, 5, 7] gives {5, 7}. A count larger than the remaining bytes
            // throws ArrayIndexOutOfBoundsException.
            int numResults = value[2] & 0xFF;
            this.versions = new int[numResults];
            for (int i = 0; i < numResults; i++) {
                this.versions[i] = value[3 + i] & 0xFF;
            }
            return;
        }
        // Empty rather than null, so toString and callers can iterate without a null check.
        this.versions = new int[0];
    }

    @Override
    public final String toString() {
        return "DCPR_ConfigVersionsPacket [versions=" + Arrays.toString(this.versions) + ", getRspCode()=" + this.rspCode + "]";
    }

    public static byte[] buildGetConfigVersions() {
        // The request is the op code alone.
        byte[] cmd = new byte[1];
        cmd[0] = DcpOpCode.GET_CONFIG_VERSIONS.code;
        return cmd;
    }
}
