/*
 * Wraps the raw bytes of a firmware debug characteristic as a packet stamped with its construction
 * time.
 */
package unnamed;

import java.util.Arrays;

public final class FirmwareDebugPacket extends Packet
{
    public final byte[] data;

    public FirmwareDebugPacket(BleCharacteristic gatt)
    {
        super(PacketType.FD_Packet);

        byte[] b = gatt.value.bytes;
        // Takes a copy, so later writes to the characteristic's buffer leave this packet
        // unchanged.
        data = Arrays.copyOf(b, b.length);
    }

    @Override
    public final String toString()
    {
        return "FD_Packet [data=" + Arrays.toString(data) + "]"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
