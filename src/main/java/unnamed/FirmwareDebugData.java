/*
 * Timestamped raw byte payload. The constructor keeps the passed array itself, so later changes by
 * the caller show up in toString.
 */
package unnamed;

import java.util.Arrays;

public final class FirmwareDebugData extends SensorData
{
    private final byte[] data;

    public FirmwareDebugData(Timestamp2 time, byte[] data)
    {
        super(time);
        this.data = data;
    }

    public final String toString()
    {
        return "FirmwareDebug.Data [data=" + Arrays.toString(this.data) + ", getTime()=" + this.time + "]";
    }
}
