/*
 * Plays a video through the shared LibVLC instance, choosing the SD or HD URL by quality and
 * seeking to a saved position. eventListener is a VlcEventListener bound to this player. On a
 * Playing event it ends a quality switch started by switchQuality, and while autoResume is set it
 * pauses at the saved time. The switching flag links the two: while it is set, getCurrentTime
 * returns the cached time instead of querying the player. libVlc and mediaPlayer must be assigned
 * before play, pause or switchQuality.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VideoPlayer implements LibVLC.HardwareAccelerationError {

    final static String TAG = VideoPlayer.class.getSimpleName();

    public static LibVLC libVlc = null;

    public SurfaceHolder surfaceHolder;
    public Context context = null;

    private int pendingSeek = 0;
    /**
     * Position in milliseconds to seek to after play or on auto-resume; a negative value skips the
     * seek.
     */
    public long savedTime = 1;
    public MediaPlayer mediaPlayer = null;
    String sdUrl = null;
    String hdUrl = null;

    public int videoWidth = 0;
    public int videoHeight = 0;

    /**
     * While true, VlcEventListener pauses at savedTime on the next Playing event and then clears
     * the flag, so the first play stops at the saved position.
     */
    public boolean autoResume = true;

    boolean hardwareError = false;

    VideoQuality quality = null;
    List<PlayerCallback> listeners = new ArrayList<PlayerCallback>();

    /**
     * Set by switchQuality and cleared by VlcEventListener on the next Playing event; while set,
     * getCurrentTime returns the cached time.
     */
    public boolean switching = false;

    private long lastKnownTime = 0;
    float volume = 0;

    public int interval = UpdateInterval.DEFAULT.milliseconds;

    /**
     * Rate handling of the session's tick: paused for a rate below 0.5, the last lap distance the
     * rate was set from, the rate last read, and whether the rate is held.
     */
    public boolean autoPaused = false;
    public int lastSpeed = 0;
    public float currentRate = 1.0F;
    public boolean rateLocked = false;

    public MediaPlayer.EventListener eventListener = new VlcEventListener(this);
    public final PlayerHandler handler = new PlayerHandler(this);
    int retries = 0;

    /**
     * Uses hdUrl only when quality is HD, otherwise sdUrl, and mediaPlayer must already exist. The
     * seek right after play restores savedTime.
     */
    public final void play () {

        if (VideoPlayer.libVlc == null || this.sdUrl == null) {
            return;
        }

        String videoUrl = this.sdUrl;

        if (this.quality == VideoQuality.HD) {
            videoUrl = this.hdUrl;
        }
        final Media mediaItem = new Media(libVlc, Uri.parse(videoUrl));


        this.mediaPlayer.setMedia(mediaItem);
        this.mediaPlayer.play();
        this.seekToSavedTime();
    }


    public final void attachSurface(Surface surface,SurfaceHolder holder){
        if (this.mediaPlayer != null) {
            final IVLCVout vlcVout = mediaPlayer.getVLCVout();

            // Views are detached first so the new surface replaces any earlier one; nothing
            // happens while mediaPlayer is null.
            vlcVout.detachViews();
            vlcVout.setVideoSurface(surface, holder);
            vlcVout.attachViews();
            this.surfaceHolder=holder;
        }
    }

    public final void pause () {
        if (this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
        }
    }


    /**
     * While switching, returns the last time read here instead of querying the player; otherwise
     * it reads the player and caches the value for the next switch.
     */
    public final long getCurrentTime () {
        long currentTime = 0;

        if (switching) {
            currentTime = this.lastKnownTime;
        } else {
            currentTime = mediaPlayer.getTime();

            this.lastKnownTime = currentTime;

            currentTime = this.lastKnownTime;
        }

        return currentTime;
    }


    final void seekToSavedTime () {
        if (savedTime >= 0) {
            this.mediaPlayer.setTime(this.savedTime);
        }
    }


    public static Boolean isHdAvailable () {
        return false;
    }


    public static boolean isLibVlcReady () {
        return VideoPlayer.libVlc != null;
    }


    @Override
    public void eventHardwareAccelerationError () {
        // Handle the hardware acceleration error
        final VideoPlayer self = this;
        // context must be an Activity, because it is cast to one to reach runOnUiThread.
        final Activity activity = (Activity) this.context;

        activity.runOnUiThread(new ShowErrorRunnable(self));
    }


    /**
     * Calls made while a switch is in progress are ignored. The position is read before the media
     * changes and set again after play only when positive, so a switch at 0 starts from the
     * beginning.
     */
    public final void switchQuality (VideoQuality newQuality) {
        if (!switching) {
            this.switching = true;
            this.mediaPlayer.pause();

            // capture the current time
            long time = this.mediaPlayer.getTime();
            String videoUrl = null;

            this.quality = newQuality;
            videoUrl = this.sdUrl;

            if (this.quality == VideoQuality.HD) {
                videoUrl = this.hdUrl;
            }

            final Media mediaItem = new Media(
                libVlc,
                Uri.parse(videoUrl));

            this.mediaPlayer.setMedia(mediaItem);
            this.mediaPlayer.play();

            // restore the current time for the new player
            if (time > 0) {
                this.mediaPlayer.setTime(time);
            }
        }
    }


    public final void addListener(PlayerCallback  listener) {
        this.listeners.add(listener);
    }

}
