/*
 * Timestamped reading of top and bottom dead-spot angles as Angle values. Both fields are private
 * and readable only through toString, whose output leaves out the timestamp.
 */
package unnamed;

public final class BikeDeadSpotAnglesData extends SensorData
{
    private final Angle topDeadSpotAngle;
    private final Angle bottomDeadSpotAngle;


    public BikeDeadSpotAnglesData(Timestamp2 time, Angle topDeadSpotAngle, Angle bottomDeadSpotAngle)
    {
        super(time);
        this.topDeadSpotAngle = topDeadSpotAngle;
        this.bottomDeadSpotAngle = bottomDeadSpotAngle;
    }

    public final String toString()
    {
        return "Data [topDeadSpotAngle=" + this.topDeadSpotAngle + ", bottomDeadSpotAngle=" + this.bottomDeadSpotAngle + "]";
    }
}
