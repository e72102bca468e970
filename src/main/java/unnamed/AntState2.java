/*
 * Mutable service handle, RSSI offset and initialized flag shared by AntDeviceDiscoverer's
 * callbacks under its lock.
 */
package unnamed;

import com.dsi.ant.AntService;

final class AntState2 {
    AntService service;
    int rssiOffset;
    boolean initialized;

    private AntState2() {
        service = null;
        rssiOffset = 0;
        initialized = false;
    }

    AntState2(byte b) {
        this();
    }

}
