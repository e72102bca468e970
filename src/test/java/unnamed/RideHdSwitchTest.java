/*
 * Drives the HD menu item against a VideoPlayer backed by a LibVLC MediaPlayer. The player plays
 * the HD URL and seeks to 42 s. A click then moves it to the SD URL at the same time and stores
 * "sd" under preferred_video_quality. The item stays hidden until the Playing event, which also
 * clears the switching flag. A controller built afterwards reads the stored choice and starts with
 * HD off.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.MediaPlayer;

/** The ride's HD / SD switch: the player changes media at the same time and the choice is kept. */
@RunWith(RobolectricTestRunner.class)
public class RideHdSwitchTest {
    @After
    public void releasePlayer() {
        // libVlc is static, so clearing it keeps this instance out of later tests in the same
        // process.
        VideoPlayer.libVlc = null;
    }

    @Test
    public void switchChangesTheMediaAndIsKeptInPreferences() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPlayer player = new VideoPlayer();
        player.context = activity;
        VideoPlayer.libVlc = new LibVLC(new ArrayList<String>());
        player.mediaPlayer = new MediaPlayer(VideoPlayer.libVlc);
        // The player's own listener is attached by hand; the Playing event it receives is what
        // shows the item again.
        player.mediaPlayer.setEventListener(player.eventListener);
        player.autoResume = false;
        player.sdUrl = "http://127.0.0.1/sd.mp4";
        player.hdUrl = "http://127.0.0.1/hd.mp4";
        player.quality = VideoQuality.HD;
        player.play();
        // A non-zero position is set so the switch has a time to carry over to the SD media.
        player.mediaPlayer.setTime(42000);

        HdMenuController controller = new HdMenuController(activity, player);
        assertTrue(controller.hdEnabled);
        RoboMenuItem item = new RoboMenuItem(ViewIds3.menu_hd);
        controller.hdMenuItem = item;
        new HdMenuItemClickListener(controller).onMenuItemClick(item);

        assertEquals("sd", PreferenceManager.getDefaultSharedPreferences(activity).getString("preferred_video_quality", null));
        assertEquals(Uri.parse(player.sdUrl), player.mediaPlayer.getMedia().uri);
        assertEquals(42000, player.mediaPlayer.getTime());
        // The item is hidden while the media changes. It becomes visible only once the looper
        // delivers the new media's Playing event.
        assertFalse(item.isVisible());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("the Playing event shows the item again", item.isVisible());
        assertFalse(player.switching);
        assertFalse(new HdMenuController(activity, player).hdEnabled);
    }
}
