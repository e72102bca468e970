/*
 * Immutable calibration result that holds a manual zero offset, tied to the CyclePowerMeterPcc
 * that produced it.
 */
package unnamed;

public final class ManualZeroCalibrationResult implements CalibrationResult
{
    final CyclePowerMeterPcc owner;
    private final int data;

    public ManualZeroCalibrationResult(CyclePowerMeterPcc owner, int data)
    {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public final String toString()
    {
        // For example, offset 0 prints as "ANT+ Manual Zero Calibration result [Data=0]".
        return "ANT+ Manual Zero Calibration result [Data=" + data + "]";
    }
}
