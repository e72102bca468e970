/*
 * Lists the capabilities that a device connection can offer, one constant per DataPageType.
 */
package unnamed;

/**
 * Declaration order fixes ordinals. Appending keeps existing ones stable, but inserting mid-list
 * shifts every later constant.
 */
public enum DataPageType
{
    /**
     * CrankRevs has ordinal 0; XMotion, the 34th constant, has ordinal 33.
     */
    CrankRevs,
    Heartrate,
    WheelRevs,
    FirmwareUpgrade,
    Battery,
    Rflkt,
    FirmwareDebug,
    BikeTrainer,
    CyclePowerMeterControl,
    BikeTorque,
    BikePower,
    BikeDeadSpotAngles,
    BikeEnergy,
    BikeExtremeMagnitudes,
    BikePedalPowerBalance,
    BikePedalPowerContribution,
    DeviceInfo,
    ConfirmConnection,
    RunStepRate,
    RunSpeed,
    RunDistance,
    RunStride,
    RunSteps,
    RunMotion,
    ActivityDownload,
    RunSmoothness,
    DeviceTap,
    ActivityControl,
    Connection,
    RunCalibration,
    FirmwareVersion,
    Environment,
    Elevation,
    /**
     * A new constant goes after XMotion so that stored ordinals keep their meaning.
     */
    XMotion,
}
