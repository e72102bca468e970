/*
 * Discovery callbacks: a Protocol found or lost, a name and value info pair, and the end of a
 * search.
 */
package unnamed;

public interface DeviceListener {
    void onDeviceFound(Protocol protocol);

    void onDeviceInfo(String name, String value);

    void onDeviceLost(Protocol protocol);

    void onSearchStopped();
}
