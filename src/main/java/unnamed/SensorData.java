/*
 * Base for timestamped readings. It holds the public time and one static two-decimal formatter
 * that subclasses share.
 */
package unnamed;

import java.text.DecimalFormat;

public abstract class SensorData
{
    protected static final DecimalFormat FORMAT = new DecimalFormat("#.00");
    public final Timestamp2 time;

    public SensorData(Timestamp2 time)
    {
        this.time = time;
    }
}
