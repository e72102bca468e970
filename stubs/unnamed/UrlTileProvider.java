/*
 * Stand-in for the Google Maps tile provider that takes its tiles from URLs.
 */
package unnamed;

import java.net.URL;

public abstract class UrlTileProvider {
    public abstract URL getTileUrl(int x, int y, int zoom);
}
