/*
 * Timestamped reading that pairs a temperature with a pressure. Both are private and read only
 * through toString, which prints temperature, pressure and then the time.
 */
package unnamed;

public final class EnvironmentData extends SensorData
{
    private final Temperature temperature;
    private final Pressure pressure;

    public EnvironmentData(Timestamp2 time, Temperature temperature, Pressure pressure)
    {
        super(time);
        this.temperature = temperature;
        this.pressure = pressure;
    }

    public final String toString()
    {
        return "EnvironmentData [temperature=" + this.temperature + ", pressure=" + this.pressure + ", getTime()=" + this.time + "]";
    }
}
