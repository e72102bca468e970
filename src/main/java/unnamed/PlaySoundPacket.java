/*
 * Reads two unsigned bytes from a successful play-sound reply; failure leaves both 0.
 */
package unnamed;

public final class PlaySoundPacket extends DcprPacket {
    private final int binaryKey;
    private final int source;

    public PlaySoundPacket(byte[] value, ResponseStatus rspCode) {
        super(PacketType.DCPR_PlaySoundPacket, rspCode);
        if (isSuccess()) {
            // Byte 2 goes to binaryKey and byte 3 to source, each masked to 0–255.
            this.binaryKey = value[2] & 0xFF;
            this.source = value[3] & 0xFF;
            return;
        }
        this.binaryKey = 0;
        this.source = 0;
    }

    @Override
    public final String toString() {
        return "DCPR_PlaySoundPacket [binaryKey=" + this.binaryKey + ", source=" + this.source + ", getRspCode()=" + this.rspCode + "]";
    }
}
