/*
 * Holds a heart rate in beats per minute, either decoded from a measurement payload or supplied
 * directly with a timestamp.
 */
package unnamed;

public final class HeartRatePacket extends Packet
{
    public final int heartrateBpm;

    public HeartRatePacket(byte[] b)
    {
        super(PacketType.HRM_Packet);

        // Bit 0 of the flags byte picks a 16-bit value in bytes 1-2; otherwise byte 1 is read
        // unsigned, e.g. flags 0x00, b[1]=0xB4 gives 180.
        boolean hrmIs16bit = (b[0] & 0x01) > 0;
        heartrateBpm = hrmIs16bit ? ByteUtils2.toUint16(b[1], b[2]) : b[1] & 0xFF;
    }

    public HeartRatePacket(int heartrateBpm, long timestamp)
    {
        super(PacketType.HRM_Packet, timestamp);
        this.heartrateBpm = heartrateBpm;
    }

    @Override
    public final String toString()
    {
        return "HRM_Packet [heartrateBpm=" + heartrateBpm + ']'; //$NON-NLS-1$
    }
}
