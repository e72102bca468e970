/*
 * Stand-in for a Google Maps tile overlay: keeps its provider and how often its cache was cleared.
 */
package unnamed;

public final class TileOverlay {
    public final UrlTileProvider provider;
    public int cacheClears;

    TileOverlay(UrlTileProvider provider) {
        this.provider = provider;
    }

    public final void clearTileCache() {
        cacheClears++;
    }
}
