package unnamed;

/**
 * Information reported by an ANT device: manufacturer name and model number.
 */
public final class DeviceInfo2 {

    /**
     * A null name and a model of -1 mean the device has not reported them yet.
     */
    public String name = null;
    public int model = -1;

    DeviceInfo2() {
    }
}
