package unnamed;

/**
 * Firmware Update Control Point
 */

public abstract class DfucpPacket extends Packet {
    /**
     * Base for control-point packets; each subclass parses its own raw bytes.
     */
    public DfucpPacket(PacketType type) {
        super(type);
    }
}
