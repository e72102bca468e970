/*
 * Kinds of video list; VideoListProvider holds settings for each one.
 */
package unnamed;

public enum VideoListType
{
    PLAYLISTS, PLAYLIST, MY_VIDEOS, ALL_VIDEOS, SEARCH, MAP;
}
