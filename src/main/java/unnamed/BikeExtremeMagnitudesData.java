/*
 * Timestamped reading of the largest and smallest angle, force and torque magnitudes. All six are
 * private and surface only in toString, which lists them in constructor order and leaves out the
 * time.
 */
package unnamed;

public final class BikeExtremeMagnitudesData extends SensorData
{
    private final Angle extremeAngleMagnitudeMax;
    private final Angle extremeAngleMagnitudeMin;
    private final Force extremeForceMagnitudeMax;
    private final Force extremeForceMagnitudeMin;
    private final Torque extremeTorqueMagnitudeMax;
    private final Torque extremeTorqueMagnitudeMin;


    /**
     * Arguments come as max-then-min pairs for angle, then force, then torque. Each pair shares a
     * type, so swapping a max and a min still compiles and stores them reversed.
     */
    public BikeExtremeMagnitudesData(Timestamp2 time, Angle extremeAngleMagnitudeMax, Angle extremeAngleMagnitudeMin, Force extremeForceMagnitudeMax, Force extremeForceMagnitudeMin, Torque extremeTorqueMagnitudeMax, Torque extremeTorqueMagnitudeMin)
    {
        super(time);
        this.extremeAngleMagnitudeMax = extremeAngleMagnitudeMax;
        this.extremeAngleMagnitudeMin = extremeAngleMagnitudeMin;
        this.extremeForceMagnitudeMax = extremeForceMagnitudeMax;
        this.extremeForceMagnitudeMin = extremeForceMagnitudeMin;
        this.extremeTorqueMagnitudeMax = extremeTorqueMagnitudeMax;
        this.extremeTorqueMagnitudeMin = extremeTorqueMagnitudeMin;
    }

    public final String toString()
    {
        return "Data [extremeAngleMagnitudeMax=" + this.extremeAngleMagnitudeMax + ", extremeAngleMagnitudeMin=" + this.extremeAngleMagnitudeMin + ", extremeForceMagnitudeMax=" + this.extremeForceMagnitudeMax + ", extremeForceMagnitudeMin=" + this.extremeForceMagnitudeMin + ", extremeTorqueMagnitudeMax=" + this.extremeTorqueMagnitudeMax + ", extremeTorqueMagnitudeMin=" + this.extremeTorqueMagnitudeMin + "]";
    }
}
