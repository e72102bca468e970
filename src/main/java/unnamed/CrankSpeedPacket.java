/*
 * Immutable packet holding a crank speed in revolutions per minute, stamped with a caller-supplied
 * timestamp rather than the current time.
 */
package unnamed;

public final class CrankSpeedPacket extends Packet
{
    public final double rpm;

    public CrankSpeedPacket(long timestamp, double rpm)
    {
        super(PacketType.CrankSpeedPacket, timestamp);
        this.rpm = rpm;
    }

    @Override
    public final String toString()
    {
        return "CrankSpeedPacket [" + rpm + "rpm]"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
