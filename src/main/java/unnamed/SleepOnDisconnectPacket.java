/*
 * Reads the sleep-on-disconnect setting from a reply, and builds the request that sets it.
 */
package unnamed;

public final class SleepOnDisconnectPacket extends DcprPacket {
    private final int sleepOnDisconnect;

    public SleepOnDisconnectPacket(byte[] value, ResponseStatus rspCode) {
        super(PacketType.DCPR_SleepOnDisconnectPacket, rspCode);
        if (isSuccess()) {
            // Unsigned byte 2 of a successful reply; a failure leaves 0.
            this.sleepOnDisconnect = value[2] & 0xFF;
            return;
        }
        this.sleepOnDisconnect = 0;
    }

    @Override
    public final String toString() {
        return "DCPR_SleepOnDisconnectPacket [sleepOnDisconnect=" + this.sleepOnDisconnect + ", getRspCode()=" + this.rspCode + "]";
    }

    public static byte[] buildSetSleepOnDisconnect() {
        // Takes no argument, so the request is always the op code followed by 1.
        byte[] optionSet = new byte[2];
        optionSet[0] = DcpOpCode.SET_SLEEP_ON_DISCONNECT.code;
        optionSet[1] = 1;
        return optionSet;
    }
}
