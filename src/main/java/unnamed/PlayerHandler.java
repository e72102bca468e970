/*
 * Handles messages for a VideoPlayer and applies the player's video size to its surface.
 */
package unnamed;

import android.os.Message;

public final class PlayerHandler extends WeakReferenceHandler<VideoPlayer> {

    public PlayerHandler (VideoPlayer player) {
        super(player);
    }


    @Override
    public final void handleMessage (Message msg) {
        // Nothing happens when ref yields no player. Message 1 needs a surfaceHolder already set
        // by attachSurface.
        VideoPlayer player = this.ref.get();

        if (player != null) {

            switch (msg.what) {

                // notify video size change
                case 1:
                    player.surfaceHolder.setFixedSize(player.videoWidth, player.videoHeight);

                    break;
            }
        }
    }
}
