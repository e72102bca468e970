/*
 * Keeps a playlist's display fields and loads its thumbnail into a list row once a thumbnail file
 * name has been set. The constructor copies every field from PlaylistData. initThumbnailLoader
 * must run before loadThumbnail, or loadThumbnail does nothing. loadThumbnail either decodes the
 * stored file into the row's image view or, on the first request, shows a default image and starts
 * one PlaylistThumbnailTask. Parceling carries only title, name, description and index, so a copy
 * rebuilt through CREATOR has no context, json or loader.
 */
package com.jalrilia.api.helper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.io.File;

import org.json.JSONObject;

import unnamed.AnimationRes;
import unnamed.DrawableRes;
import unnamed.PlaylistData;
import unnamed.PlaylistThumbnailLoader;
import unnamed.PlaylistThumbnailTask;
import unnamed.PlaylistViewHolder;

/**
 * Holds the data of a single playlist.
 */
public class Playlist implements Parcelable {
    
    private static final String TAG             = Playlist.class.getSimpleName();
    
    /**
     * Read back through the loader in loadThumbnail to resolve the thumbnail file and to load the
     * fade animation.
     */
    private Context context                     = null;
    
    private String name                         = null;
    private int index                           = 0;
    private String description                  = null;
    private String title                        = null;
    private JSONObject json                     = null;
    
    /**
     * Stays null until initThumbnailLoader runs; each later call replaces it with a new loader.
     */
    private PlaylistThumbnailLoader thumbnails  = null;
    
    public static String getTag() {
        return TAG;
    }
    
    /**
     * Static accessor for the private context of the given instance; a null argument throws
     * NullPointerException.
     */
    public static Context getContext(Playlist self) {
        return self.context;
    }
    
    /**
     * Sets the file name under which the thumbnail is stored.
     * @param thumbnailFilename
     */
    public final void initThumbnailLoader(String thumbnailFilename) {
        thumbnails = new PlaylistThumbnailLoader(this, thumbnailFilename);
    }
    
    public final int getIndex() {
        return index;
    }
    
    
    public final String getDescription() {
        return description;
    }

    
    public final String getTitle() {
        return title;
    }

    
    public final String getName() {
        return name;
    }
    
    /**
     * Loads the thumbnail to the given view.
     * If the file is not there, then we will make a request.
     * @param holder
     */
    public final void loadThumbnail(PlaylistViewHolder holder) {
        if(thumbnails != null) {
            PlaylistThumbnailLoader loader = thumbnails;
            if(loader.loaded) {
                Object tag = holder.thumbnail.getTag();
                // True when the view has no tag or its tag names another file, for example a
                // recycled row that last showed a different playlist.
                boolean changed = tag == null || !tag.equals(loader.filename);
                // getFileStreamPath resolves the name inside the app's private files directory.
                File file = loader.playlist.context.getFileStreamPath(loader.filename);
                holder.thumbnail.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
                // Recording the file name on the view lets the next bind of the same playlist skip
                // the fade.
                holder.thumbnail.setTag(loader.filename);
                // Fade in only when the view did not already show this thumbnail.
                if(changed) {
                    Animation animation = AnimationUtils.loadAnimation(loader.playlist.context, AnimationRes.fadein);
                    holder.thumbnail.startAnimation(animation);
                }
            }
            else if(!loader.loading) {
                // Setting the flag before starting the task keeps later binds during the download
                // from resetting the image or starting a second task.
                loader.loading = true;
                holder.thumbnail.setImageResource(DrawableRes.playlist_list_default_thumbnail);
                new PlaylistThumbnailTask(loader, holder.position, holder).execute();
            }
        }
        else {
            String tag = TAG;
        }
    }
    
    public Playlist(PlaylistData data) {
        this.context        = data.context;
        this.title          = data.title;
        this.json           = data.json;
        this.name           = data.name;
        this.description    = data.description;
        this.index          = data.index;
    }
    
    @Override
    public int describeContents() { return 0; }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        // The array holds title, name and description in the slots read back at indexes 0 to 2.
        // The two trailing nulls keep its length at five, which the reading constructor allocates
        // and readStringArray requires to match.
        dest.writeStringArray(new String[] {
            this.title,
            this.name,
            this.description,
            null,
            null
        });
        
        // Written after the array, so it must be read after it as well.
        dest.writeInt(this.index);
    }

    public static final Parcelable.Creator<Playlist> CREATOR = new PlaylistCreator();
    
    /**
     * Restores only the parceled fields; context, json and thumbnails stay null, so loadThumbnail
     * on this copy does nothing.
     */
    public Playlist (Parcel in) {
        String []data = new String[5];
        
        in.readStringArray(data);
        this.title          = data[0];
        this.name           = data[1];
        this.description    = data[2];
        
        this.index = in.readInt();
    }
}
