/*
 * Binder-side callback stub that pairs an owning view delegate with a PanoramaReadyCallback. When
 * the panorama is ready, it constructs a StreetViewPanoramaHandle around the remote panorama.
 */
package unnamed;

final class StreetViewPanoramaReadyRelay extends PanoramaReadyCallbackStub {
    final StreetViewPanoramaViewDelegate owner;
    final PanoramaReadyCallback callback;

    StreetViewPanoramaReadyRelay(StreetViewPanoramaViewDelegate owner, PanoramaReadyCallback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void onPanoramaReady(StreetViewPanoramaRemote panorama) {
        new StreetViewPanoramaHandle(panorama);
    }
}
