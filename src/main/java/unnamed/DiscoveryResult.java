/*
 * Pairs a btle and an ant discovery status into one immutable value; the FAILED constant sets both
 * to FAILED, and toString prints both.
 */
package unnamed;

public final class DiscoveryResult {

    public static final DiscoveryResult FAILED = new DiscoveryResult(DiscoveryStatus.FAILED, DiscoveryStatus.FAILED);

    private final DiscoveryStatus btleResult;
    private final DiscoveryStatus antResult;

    public DiscoveryResult(DiscoveryStatus btleResult, DiscoveryStatus antResult) {
        this.btleResult = btleResult;
        this.antResult = antResult;
    }

    @Override
    public final String toString() {
        return "DiscoveryResult [btle=" + btleResult+", ant=" + antResult +"]";
    }
}
