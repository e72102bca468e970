/*
 * Keeps a copy of the characteristic's raw bytes as the system id.
 */
package unnamed;

import java.util.Arrays;

public final class SystemIdPacket extends Packet {
    public final byte[] systemId;

    public SystemIdPacket(BleCharacteristic characteristic) {
        super(PacketType.SystemIdPacket);
        // Copying means later changes to the characteristic's buffer do not change systemId.
        this.systemId = Arrays.copyOf(characteristic.value.bytes, characteristic.value.bytes.length);
    }

    @Override
    public final String toString() {
        return "SystemIdPacket [systemId=" + Arrays.toString(this.systemId) + "]";
    }
}
