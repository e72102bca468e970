/*
 * Forwards a tap on a playlist cell to the fragment's PlaylistSelectedListener.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class PlaylistClickListener implements AdapterView.OnItemClickListener {
  final VideoPlaylistsFragment owner;

  PlaylistClickListener(VideoPlaylistsFragment owner) {
    this.owner = owner;
  }

  @Override
  public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
    // The position indexes owner.playlists, the same list PlaylistAdapter renders, so tapped cell
    // and playlist match.
    MediaItem playlist = owner.playlists.get(position);
    owner.listener.onPlaylistSelected(playlist);
  }
}
