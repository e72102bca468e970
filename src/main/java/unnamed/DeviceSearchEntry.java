/*
 * Holds one ANT+ search result together with the fragment that created it. Its signal strength
 * starts at Integer.MIN_VALUE.
 */
package unnamed;

import com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult;

public final class DeviceSearchEntry {
    public MultiDeviceSearchResult result;
    public int rssi;
    
    final DiscoveryFragment owner;

    public DeviceSearchEntry(DiscoveryFragment fragment) {
        super();
        owner = fragment;
        rssi = Integer.MIN_VALUE;
    }

}
