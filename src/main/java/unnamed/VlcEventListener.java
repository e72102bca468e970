/*
 * Turns LibVLC player events into VideoPlayer state changes and listener callbacks; only Playing
 * has an effect.
 */
package unnamed;

import java.lang.ref.WeakReference;

import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.VLCEvent;

final class VlcEventListener implements MediaPlayer.EventListener {

    private WeakReference<VideoPlayer> playerRef;


    @Override
    public final void onEvent (VLCEvent event) {

        MediaPlayer.Event vlcEvent = (MediaPlayer.Event) event;
        VideoPlayer player = this.playerRef.get();

        switch (vlcEvent.type) {
            case MediaPlayer.Event.Playing:
                // Ends a quality switch: clearing switching makes getCurrentTime read the player
                // again, and each listener gets onStart.
                if (player.switching) {
                    player.switching = false;


                    for (final PlayerCallback l : player.listeners) {
                        l.onStart();
                    }
                }

                // Runs on a Playing event while autoResume is true and clears it: the video is
                // paused at savedTime and listeners get onStop. Both branches can run on the same
                // event.
                if (player.autoResume) {
                    player.autoResume = false;
                    player.pause();
                    player.seekToSavedTime();

                    for (final PlayerCallback l : player.listeners) {
                        l.onStop();
                    }
                }

                break;

            case MediaPlayer.Event.EndReached:
                break;
        }
    }

    VlcEventListener (VideoPlayer player) {
        this.playerRef = new WeakReference<VideoPlayer>(player);
    }
}
