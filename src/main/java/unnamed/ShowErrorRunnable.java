/*
 * Shows a long toast reporting a hardware acceleration error in the player's context;
 * VideoPlayer.eventHardwareAccelerationError runs it on the UI thread.
 */
package unnamed;

import android.widget.Toast;

final class ShowErrorRunnable implements Runnable {

    final VideoPlayer player;

    ShowErrorRunnable (VideoPlayer player) {
        this.player = player;
    }

    @Override
    public final void run () {
        Toast.makeText(
            this.player.context,
            "Error with hardware acceleration",
            Toast.LENGTH_LONG).show();
    }
}
