/*
 * Connection that can also report a required firmware upgrade and reset the device.
 */
package unnamed;

public interface FirmwareHostDevice extends ControlPointConnection {
    public void notifyUpgradeRequired(final String version, String meta);
    public void reset();
}
