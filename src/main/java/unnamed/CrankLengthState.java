/*
 * Mutable holder for the last sensor offset reply, the confirmed crank length and the requested
 * crank length.
 */
package unnamed;

final class CrankLengthState
{
    public SensorOffsetPacket sensorOffset;
    public double crankLength;
    public double pendingCrankLength;
}
