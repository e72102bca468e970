/*
 * Stand-in for the Google Maps tile overlay options.
 */
package unnamed;

public final class TileOverlayOptions {
    UrlTileProvider provider;

    public final TileOverlayOptions tileProvider(UrlTileProvider provider) {
        this.provider = provider;
        return this;
    }
}
