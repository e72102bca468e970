/*
 * Decodes a display state frame into a timestamp, a page index and a button bitmask. The frame
 * must hold at least five bytes. isButtonPressed tests one button's mask against the bitmask, and
 * toString lists every button's state.
 */
package unnamed;

public final class DisplayStatePacket extends BaseDcpPacket {

    private final int timestamp2;
    public final int pageIndex;
    private final int buttonState;

    public DisplayStatePacket(byte[] payload) {
        super(PacketType.DCP_DisplayStatePacket);
        // Bytes 0-1 timestamp, byte 2 page index, bytes 3-4 button bits.
        this.timestamp2 = ShortConverter.toUnsignedShort(payload[0], payload[1]);
        // Masking with 0xFF keeps the page in 0..255 instead of a negative byte value.
        this.pageIndex = payload[2] & 0xFF;
        this.buttonState = ShortConverter.toUnsignedShort(payload[3], payload[4]);
    }

    public final boolean isButtonPressed(ButtonPosition btn) {
        return (this.buttonState & btn.mask) > 0;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        for(ButtonPosition btn : ButtonPosition.VALUES) {
            sb.append(btn).append(":").append(isButtonPressed(btn)).append(", ");
        }
        return "DCP_DisplayStatePacket [" +
                "pageIndex=" + pageIndex +
                ", buttonState=" + buttonState +
                ", timestamp=" + timestamp2 +
                ", " + sb.toString().trim() +
                "]";
    }
}
