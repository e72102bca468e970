package unnamed;

/**
 * Parent activity should implement this interface.
 */
public interface VideoSelectedListener {

  /**
   * Called when user selected video at list.
   * 
   * @param video selected video.
   */
  void onVideoSelected(Video video);
}
