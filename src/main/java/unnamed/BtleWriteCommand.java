/*
 * Write request carrying a payload and a write type for one characteristic. Equality and hash add
 * the write type to the parent's characteristic comparison.
 */
package unnamed;

public final class BtleWriteCommand extends CharacteristicRequest {
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        if (getClass() != obj.getClass())
            return false;
        BtleWriteCommand other = (BtleWriteCommand) obj;
        // Only the write type is compared here, so two writes to the same characteristic with the
        // same type are equal whatever their payloads hold.
        if (writeType != other.writeType)
            return false;
        return true;
    }

    /**
     * Stored as passed, without copying the array.
     */
    final byte[] data;
    final PacketType writeType;
    private final String description;

    public BtleWriteCommand(BleCharacteristic characteristic, byte[] data, PacketType writeType) {
        super(characteristic);
        this.data = data;
        this.writeType = writeType;
        description = "BTLECommandWrite [" + characteristic + " " + writeType + "]";

    }

@Override
   public final RequestType getOperationType() {
        return RequestType.WRITE;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // A null write type contributes 0, consistent with equals, where two null types compare
        // equal by ==.
        result = prime * result + ((writeType == null) ? 0 : writeType.hashCode());
        return result;
    }

    @Override
    public final String toString() {
        return description;
    }
}
