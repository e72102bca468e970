package unnamed;

/**
 * Parent activity should implement this interface.
 */
public interface PlaylistSelectedListener {

  /**
   * Called when user selected thumbnail at list.
   * 
   * @param playlist selected playlist
   */
  void onPlaylistSelected(MediaItem playlist);
}
