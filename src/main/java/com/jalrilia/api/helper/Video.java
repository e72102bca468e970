/*
 * Holds one video's metadata and loads its thumbnail overlays into list view holders. The
 * VideoData constructor fills every field, and setOverlay registers one overlay file per overlay
 * type. loadThumbnail then either decodes that file into the holder's image view or shows a
 * placeholder and starts a VideoOverlayTask. The Parcelable side writes only the id, playback URL
 * and progress, and the Parcel constructor reads them back in the same order.
 */
package com.jalrilia.api.helper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.AnimationRes;
import unnamed.DrawableRes;
import unnamed.VideoCategory;
import unnamed.VideoData;
import unnamed.VideoOverlay;
import unnamed.VideoOverlayTask;
import unnamed.VideoOverlayType;
import unnamed.VideoSource;
import unnamed.VideoType;
import unnamed.VideoViewHolder;

/**
 * Holds the data of a single video.
 */
public class Video implements Parcelable {
	
	private static final String TAG             	= Video.class.getSimpleName();
    
    /**
     * loadThumbnail uses this context to resolve overlay files and load the fade animation;
     * objects built from a Parcel keep it null.
     */
    private Context context                         = null;
    
    private double distance                         = 0;
    private double elevation                        = 0;
    
    private String name                             = null;
    private String caption                          = null;
    
    private int frameCount                          = 0;
    private int bitrate                             = 0;
    private int durationSeconds                     = 0;
    
    private int viewCount                           = 0;
    
    private int height                              = 0;
    
    private String videoId                          = null;
    private String thumbnailUrl                     = null;
    private String playbackUrl                      = null;
    
    private int order                               = 0;
    
    private JSONObject json                         = null;
    
    private VideoCategory category                  = null;
    private VideoSource source                      = null;
    /**
     * The VideoData constructor overwrites this default, so SUBSCRIPTION remains only on objects
     * rebuilt from a Parcel.
     */
    private VideoType type                          = VideoType.SUBSCRIPTION;
    
    private boolean live                            = false;
    
    private boolean featured                        = false;
    
    /**
     * Keyed by overlay type, so each type has at most one overlay; the map starts empty in both
     * constructors.
     */
    private HashMap<VideoOverlayType, VideoOverlay> thumbnailLoaders = new HashMap<VideoOverlayType, VideoOverlay>();
    
    private float progress                          = 0;
    /**
     * Returned by getSelectedIndex; -1 remains on objects rebuilt from a Parcel.
     */
    private int sortOrder                           = -1;
    private float rating                            = 0;
    
    private String shareUrl                         = null;
    
    public static String getTag() {
        return TAG;
    }
    
    public static Context getContext(Video self) {
        return self.context;
    }
    
    /**
     * Each call creates a fresh overlay, so registering a type again discards the old overlay's
     * loaded and loading flags.
     */
    public final void setOverlay(VideoOverlayType type, String filename) {
        thumbnailLoaders.put(type, new VideoOverlay(this, filename));
    }
    
    public final VideoSource getSource() {
        return this.source;
    }
    
    public final String getName() {
    	return this.name;
    }
    
    public final int getDurationSeconds() {
    	return this.durationSeconds;
    }
    
    /**
     * Uses int arithmetic: 90 seconds gives 90000, but durations above 2147483 seconds exceed the
     * int range.
     */
    public final int getDurationMillis() {
    	return this.durationSeconds * 1000;
    }
    
    public final String getVideoId() {
        return this.videoId;
    }
    
    public final String getPlaybackUrl() {
        return this.playbackUrl;
    }
    
    /**
     * Loads the thumbnail to the given view.
     * If the file is not there, then we will make a request.
     * @param type
     * @param holder
     */
    public final void loadThumbnail(VideoOverlayType type, VideoViewHolder holder) {
        // A type with no registered overlay changes nothing on the holder.
        if(thumbnailLoaders.containsKey(type)) {
            VideoOverlay overlay = thumbnailLoaders.get(type);
            if(overlay.loaded) {
                Object tag = holder.thumbnail.getTag();
                // This is computed before setTag below; comparing after it would always find the
                // tag equal to the filename.
                boolean changed = tag == null || !tag.equals(overlay.filename);
                // getFileStreamPath resolves the name inside the app's private files directory;
                // decodeFile returns null for an unreadable file, which leaves the view without a
                // bitmap.
                File file = overlay.video.context.getFileStreamPath(overlay.filename);
                holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                // The filename stored as the tag lets a later bind of the same view with the same
                // overlay skip the fade.
                holder.thumbnail.setTag(overlay.filename);
                // Fade in only when the view did not already show this thumbnail.
                if(changed) {
                    Animation animation = AnimationUtils.loadAnimation(overlay.video.context, AnimationRes.fadein);
                    holder.thumbnail.startAnimation(animation);
                }
            }
            else {
                // A view bound again while the load runs shows the placeholder too.
                holder.thumbnail.setImageResource(DrawableRes.video_list_default_thumbnail);
                // While loading is set, further calls show only the placeholder and start no
                // second task.
                if(!overlay.loading) {
                    overlay.loading = true;
                    // The task receives the overlay, the holder's current position and the holder
                    // itself.
                    new VideoOverlayTask(overlay, holder.position, holder).execute();
                }
            }
        }
        else {
            String tag = TAG;
            String message = type + " is not set in the current Video object";
        }
    }
    
    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }
    
    public final String getCaption() {
        return this.caption;
    }
    
    public final int getHeight() {
        return this.bitrate;
    }
    
    public final int getViewCount() {
        return this.height;
    }
    
    public final int getOrder() {
        return order;
    }
    
    public final float getProgress() {
        return this.progress;
    }
    
    public final double getDistance() {
        return this.distance;
    }
    
    public final double getElevation() {
        return this.elevation;
    }
    
    public final int getPageCount() {
        return this.viewCount;
    }
    
    public final boolean isFeatured() {
        return this.featured;
    }
    
    public final boolean isLive() {
        return live;
    }
    
    public final int getSelectedIndex() {
        return sortOrder;
    }
    
    public final VideoCategory getCategory() {
        return category;
    }
    
    public final VideoType getType() {
    	return type;
    }
    
    /**
     * Copies every field from the VideoData; no overlays are registered yet, so setOverlay must
     * run before loadThumbnail shows anything.
     */
    public Video(VideoData data) {
        this.source					= data.source;
        this.distance               = data.distance;
        this.elevation              = data.elevation;
        this.context                = data.context;
        this.name                   = data.name;
        this.frameCount             = data.frameCount;
        this.bitrate                = data.bitrate;
        this.durationSeconds        = data.durationSeconds;
        this.live                   = data.live;
        this.viewCount              = data.viewCount;
        this.height                 = data.height;
        this.videoId                = data.videoId;
        this.json                   = data.json;
        this.thumbnailUrl           = data.thumbnailUrl;
        this.featured               = data.featured;
        this.playbackUrl            = data.playbackUrl;
        this.caption                = data.caption;
        this.progress               = data.progress;
        this.order                  = data.order;
        this.sortOrder              = data.sortOrder;
        this.category               = data.category;
        this.rating                 = data.rating;
        this.type					= data.type;
        this.shareUrl				= data.shareUrl;
    }
    
    
    
    /**
     * Returns 0 because the parcel carries no file descriptors.
     */
    @Override
    public int describeContents() { return 0; }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        // The array always has five slots, with the last three null; the Parcel constructor must
        // pass an array of the same length to readStringArray.
        dest.writeStringArray(new String[] {
            this.videoId,
            this.playbackUrl,
            null,
            null,
            null
        });
        
        // The progress follows the array, so the reader must read the array first and then the
        // float.
        dest.writeFloat(this.progress);
    }
    
    /**
     * Android rebuilds Parcelable objects through this public static CREATOR field.
     */
    public static final Parcelable.Creator<Video> CREATOR = new VideoCreator();
    
    /**
     * Restores only the id, playback URL and progress; every other field keeps its initializer,
     * for example a null context and a sortOrder of -1.
     */
    public Video (Parcel p) {
        String []data = new String[5];
        
        p.readStringArray(data);
        this.videoId        = data[0];
        this.playbackUrl    = data[1];
        
        this.progress = p.readFloat();
    }
}
