/*
 * Receives the remote map-ready event and gives the caller's MapReadyCallback a new MapHandle that
 * wraps the remote map.
 */
package unnamed;

final class MapReadyRelay extends MapReadyCallbackStub {
    final MapFragmentDelegate owner;
    final MapReadyCallback callback;

    MapReadyRelay(MapFragmentDelegate owner, MapReadyCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onMapReady(MapRemote map) {
        this.callback.onMapReady(new MapHandle(map));
    }
}
