/*
 * Catalogue of supported ANT+ sensor profiles. Each constant carries its serialized id, its
 * network and two sets of data pages: those the sensor provides (capabilities) and those it may
 * also provide (optionalCapabilities). Descriptors use id for JSON and for addresses, and
 * capabilities for the characteristics they report. supports checks both sets. toString gives a
 * readable label rather than the constant name, so lookups by string go through fromId.
 */
package unnamed;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public enum AntSensorType {

    ANTPLUS_BIKE_CADENCE_SENSOR("ANTPLUS_BIKE_CADENCE_SENSOR", AntNetworkType.ANT_PLUS, new DataPageType[]{DataPageType.CrankRevs, DataPageType.DeviceInfo}, new DataPageType[]{}),
    ANTPLUS_BIKE_POWER_SENSOR("ANTPLUS_BIKE_POWER_SENSOR", AntNetworkType.ANT_PLUS,
            new DataPageType[]{DataPageType.BikePower, DataPageType.CyclePowerMeterControl, DataPageType.DeviceInfo},
            new DataPageType[]{DataPageType.CrankRevs, DataPageType.WheelRevs, DataPageType.BikeTorque, DataPageType.BikePedalPowerBalance, DataPageType.BikePedalPowerContribution, DataPageType.Battery}),
    ANTPLUS_BIKE_SPEED_SENSOR("ANTPLUS_BIKE_SPEED_SENSOR", AntNetworkType.ANT_PLUS, new DataPageType[]{DataPageType.WheelRevs, DataPageType.DeviceInfo}, new DataPageType[]{}),
    /**
     * Unlike the other sensors, this one lists no DeviceInfo page among its required pages.
     */
    ANTPLUS_COMBINED_BIKE_SPEED_CADENCE_SENSOR("ANTPLUS_COMBINED_BIKE_SPEED_CADENCE_SENSOR", AntNetworkType.ANT_PLUS, new DataPageType[]{DataPageType.WheelRevs, DataPageType.CrankRevs}, new DataPageType[]{}),
    ANTPLUS_HEART_RATE_SENSOR("ANTPLUS_HEART_RATE_SENSOR", AntNetworkType.ANT_PLUS, new DataPageType[]{DataPageType.Heartrate, DataPageType.DeviceInfo}, new DataPageType[]{}),
    ANTPLUS_STRIDE_SPEED_DISTANCE_MONITOR("ANTPLUS_STRIDE_SPEED_DISTANCE_MONITOR", AntNetworkType.ANT_PLUS,
            new DataPageType[]{DataPageType.DeviceInfo, DataPageType.RunSteps},
            new DataPageType[]{DataPageType.Battery});

    final String id;
    private final AntNetworkType network;
    /**
     * The field is package-visible so descriptors can read it. It is one mutable set shared by
     * every user of the constant, which is why getCharacteristics hands out a copy.
     */
    final Set<DataPageType> capabilities;
    private final Set<DataPageType> optionalCapabilities;

    AntSensorType(String str, AntNetworkType network, DataPageType[] capabilities, DataPageType[] optionalCapabilities) {
        this.id = str;
        this.network = network;
        // The arrays are copied into HashSets, so repeated entries collapse and an empty array
        // gives an empty set.
        this.capabilities = new HashSet<>(Arrays.asList(capabilities));
        this.optionalCapabilities = new HashSet<>(Arrays.asList(optionalCapabilities));
    }

    /**
     * A page counts as supported if it is required or optional. For example, the bike power sensor
     * supports Battery through its optional set, while the heart rate sensor does not.
     */
    public final boolean supports(DataPageType name) {
        return this.capabilities.contains(name) || optionalCapabilities.contains(name);
    }

    /**
     * The result is a display label, so it cannot be fed back into valueOf. fromId takes the id
     * instead.
     */
    @Override
    public final String toString() {
        final StringBuilder ret = new StringBuilder();
        switch (this) {
            case ANTPLUS_BIKE_CADENCE_SENSOR:
                ret.append("ANT+ Bike Cadence Sensor");
                break;
            case ANTPLUS_BIKE_POWER_SENSOR:
                ret.append("ANT+ Bike Power Sensor");
                break;
            case ANTPLUS_BIKE_SPEED_SENSOR:
                ret.append("ANT+ Bike Speed Sensor");
                break;
            case ANTPLUS_COMBINED_BIKE_SPEED_CADENCE_SENSOR:
                ret.append("ANT+ Combined Bike Speed and Cadence Sensor");
                break;
            case ANTPLUS_HEART_RATE_SENSOR:
                ret.append("ANT+ Heart Rate Sensor");
                break;
            case ANTPLUS_STRIDE_SPEED_DISTANCE_MONITOR:
                ret.append("ANT+ Stride Based Speed and Distance Monitor");
                break;
            default:
                break;
        }
        return ret.toString();
    }

    /**
     * Each constant's id equals its name, so this matches constant names exactly. Unknown or null
     * input throws.
     */
    public static AntSensorType fromId(String str) {
        for (AntSensorType t : values()) {
            if (t.id.equals(str)) {
                return t;
            }
        }
        throw new IllegalArgumentException("Not a known ID");
    }
}
