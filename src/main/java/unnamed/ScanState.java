/*
 * Round-robin scan index, starting at -1, and running flag for a LegacyScanDiscoverer, accessed
 * while holding this object's lock.
 */
package unnamed;

final class ScanState {
    final LegacyScanDiscoverer owner;
    int index;
    boolean running;

    private ScanState(LegacyScanDiscoverer scanDiscoverer) {
        this.owner = scanDiscoverer;
        this.index = -1;
        this.running = false;
    }

    ScanState(LegacyScanDiscoverer scanDiscoverer, byte b) {
        this(scanDiscoverer);
    }

}
