/*
 * Maps each video list type to three strings built once at construction: an API path, a second
 * string, and a label read from the given Context. PLAYLISTS and PLAYLIST share an empty second
 * string and the same label. MY_VIDEOS and ALL_VIDEOS share "video/list". SEARCH and MAP share
 * "search/result" and "video" and differ only in label.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

public final class VideoListProvider
{
    private HashMap<VideoListType, String[]> listConfigs;

    public VideoListProvider(Context context)
    {
        listConfigs = new HashMap();

        listConfigs.put(VideoListType.PLAYLISTS, new String[] { "playlist/list",
                "", context.getString(StringRes.video_list_latest )});
        listConfigs.put(VideoListType.PLAYLIST, new String[] { "playlist/getVideos",
                "", context.getString(StringRes.video_list_latest )});
        listConfigs.put(VideoListType.MY_VIDEOS, new String[] { "video/list",
                "myVideos", context.getString(StringRes.video_list_my_videos )});
        listConfigs.put(VideoListType.ALL_VIDEOS, new String[] { "video/list",
                "latest", context.getString(StringRes.video_list_all_videos )});
        listConfigs.put(VideoListType.SEARCH, new String[] { "search/result",
                "video", context.getString(StringRes.video_list_search )});
        listConfigs.put(VideoListType.MAP, new String[] { "search/result",
                "video", context.getString(StringRes.video_list_map )});
    }

    public final String[] getListConfig(VideoListType type)
    {
        // Returns the stored array itself, not a copy, so a caller changing it changes later
        // lookups.
        return (String[])listConfigs.get(type);
    }
}
