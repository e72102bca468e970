/*
 * Holds the received-byte count reported by a receipt notification.
 */
package unnamed;

/**
 * Firmware Update Control Point
 */

public final class DfucpReceiptNotificationPacket extends DfucpPacket {
    private final long reportedBytesReceived;

    public DfucpReceiptNotificationPacket(byte[] value) {
        super(PacketType.DFUCP_ReceiptNotificationPacket);
        // Built from the first four bytes; a shorter array throws ArrayIndexOutOfBoundsException.
        this.reportedBytesReceived = ByteUtils3.toUnsignedLong(value[0], value[1], value[2], value[3]);
    }

    @Override
    public final String toString() {
        return "DFUCP_ReceiptNotificationPacket [mReportedBytesReceived=" + this.reportedBytesReceived + "]";
    }
}
