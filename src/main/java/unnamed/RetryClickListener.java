package unnamed;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
  final VideoPlaylistsFragment owner;

  RetryClickListener(VideoPlaylistsFragment owner) {
    this.owner = owner;
  }

  /**
   * This click handler restores last request info and playlists are reloading.
   */
  @Override
  public final void onClick(View v) {
    VideoListType actualListType = owner.listType;
    // Both status views are hidden so only the result of the new load decides what shows.
    owner.emptyView.setVisibility(View.GONE);
    owner.errorView.setVisibility(View.GONE);
    owner.listType = actualListType;
    owner.activity.setTitle(owner.getString(R.string.loading));
    owner.endpoints = owner.listProvider.getListConfig(actualListType);
    // Reset to 0 so onPostExecute reads the total again and resets the title.
    owner.totalCount = 0;
    // An AsyncTask runs only once, so a new one is needed.
    owner.loadTask = new PlaylistLoadTask(owner);
    owner.loadTask.execute();
  }
}
