/*
 * Holds the product id reported in a firmware-update reply.
 */
package unnamed;

/**
 * Firmware Update Control Point
 */

public final class DfucpRequestProductIdPacket extends DfucpPacket {
    private final int productId;

    public DfucpRequestProductIdPacket(byte[] value) {
        super(PacketType.DFUCP_RequestProductIdPacket);
        // Built from the first two bytes through ByteUtils3.toUnsignedShort; fewer bytes throw.
        this.productId = ByteUtils3.toUnsignedShort(value[0], value[1]);
    }

    @Override
    public final String toString() {
        return "DFUCP_RequestProductIdPacket [mProductId=" + this.productId + "]";
    }
}
