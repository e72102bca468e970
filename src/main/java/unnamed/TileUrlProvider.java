/*
 * Tile provider for the map's offline overlay: it builds a tile URL from zoom, x and y, and
 * returns no URL outside the supported zoom range.
 */
package unnamed;

import java.net.MalformedURLException;
import java.net.URL;

final class TileUrlProvider extends UrlTileProvider {
  final VideoMapFragment owner;

  TileUrlProvider(VideoMapFragment owner) {
    super();
    this.owner = owner;
  }

  private static final String OFFLINE_TILES_URL = "http://maps.example/%d/%d/%d.png";

  @Override
  public final URL getTileUrl(int x, int y, int zoom) {
    String tileUrl = String.format(OFFLINE_TILES_URL, zoom, x, y);
    URL url;
    
    // Zoom 3 through 21 inclusive yields a URL; zoom 2 or 22 yields null, meaning no tile.
    boolean exists = (zoom < 3 || zoom > 21) ? false : true;
    if (exists) {
      try {
        url = new URL(tileUrl);
      } catch (MalformedURLException e) {
        throw new AssertionError(e);
      }
    } else {
      url = null;
    }
    return url;
  }
}
