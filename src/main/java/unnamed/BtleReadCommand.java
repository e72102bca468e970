/*
 * Read request for one characteristic; equality and hashing come from the parent, and the
 * description is built once in the constructor for toString.
 */
package unnamed;

final class BtleReadCommand extends CharacteristicRequest {
    private final String description;

    public BtleReadCommand(BleCharacteristic characteristic) {
        super(characteristic);
        description = "BTLECommandRead [" + characteristic + "]";
    }

    @Override
    public final RequestType getOperationType() {
        return RequestType.READ;
    }

    @Override
    public final String toString() {
        return description;
    }
}
