/*
 * Stand-in for libVLC's media player as the app calls it. It decodes nothing: it keeps the media, the
 * playing state, the rate and the time, which runs on the app's clock at the rate while playing, and
 * sends Playing, Paused and Stopped events on the main thread.
 */
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class MediaPlayer {
    public interface EventListener {
        void onEvent(VLCEvent event);
    }

    public static class Event extends VLCEvent {
        public static final int Opening = 0x102;
        public static final int Playing = 0x104;
        public static final int Paused = 0x105;
        public static final int Stopped = 0x106;
        /**
         * This event is declared but never sent, because time here runs on past any length, while
         * libVLC's player stops at the media's end and sends EndReached.
         */
        public static final int EndReached = 0x109;

        public Event(int type) {
            super(type);
        }
    }

    public final LibVLC libVLC;
    private final IVLCVout vout = new IVLCVout();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private EventListener listener;
    private Media media;
    private boolean playing;
    private float rate = 1.0f;
    private long time;
    private long startedAt;
    private boolean pauseAllowed = true;
    private boolean rateAllowed = true;

    public MediaPlayer(LibVLC libVLC) {
        this.libVLC = libVLC;
    }

    public void setEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void setMedia(Media media) {
        this.media = media;
        playing = false;
        time = 0;
    }

    public Media getMedia() {
        return media;
    }

    public IVLCVout getVLCVout() {
        return vout;
    }

    public void play() {
        if (media != null && !playing) {
            time = getTime();
            startedAt = SystemClock.uptimeMillis();
            playing = true;
            send(Event.Playing);
        }
    }

    public void pause() {
        if (pauseAllowed && playing) {
            time = getTime();
            playing = false;
            send(Event.Paused);
        }
    }

    public void pauseHandler() {
        pause();
    }

    public void stop() {
        if (media != null) {
            time = 0;
            playing = false;
            send(Event.Stopped);
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public long getTime() {
        if (!playing) {
            return time;
        }
        // The time is only clock time scaled by the rate and is never capped at the media's length
        // as libVLC's is: after 2000 ms at rate 1.5 it has moved on 3000.
        return time + (long) ((SystemClock.uptimeMillis() - startedAt) * rate);
    }

    public void setTime(long time) {
        this.time = time;
        startedAt = SystemClock.uptimeMillis();
    }

    public float getRate() {
        return rate;
    }

    public float getRateHandler() {
        return getRate();
    }

    public void setRateHandler(float rate) {
        if (rateAllowed) {
            time = getTime();
            startedAt = SystemClock.uptimeMillis();
            this.rate = rate;
        }
    }

    public void allowPause(boolean allowed) {
        pauseAllowed = allowed;
    }

    public void allowSetRate(boolean allowed) {
        rateAllowed = allowed;
    }

    private void send(final int type) {
        final EventListener target = listener;
        if (target != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    target.onEvent(new Event(type));
                }
            });
        }
    }
}
