/*
 * Shows and turns a dial from text messages. setValue pulls out the last number, turns the values
 * disc 15 degrees per level and shows the layout. It can also schedule a hide on a single-thread
 * executor that is created on first use. Each hide task compares its message with the latest
 * value, so the hide only happens if no newer message has arrived.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The resistance dial over the video: its values disc turns to the level named in the equipment's
 * message. With hideAfterDelay the dial shows for 5 s after each change.
 */
public final class ResistanceDial {
    /**
     * Level 8 turns the values disc by -120 degrees.
     */
    static final float DEGREES_PER_LEVEL = 15.0F;

    final Context context;
    final LinearLayout layout;
    final ImageView dial;
    final ImageView dialValues;
    final boolean hideAfterDelay;
    public ScheduledExecutorService executor = null;
    /**
     * The last message passed to setValue; the delayed hide compares against it to see whether a
     * newer message came.
     */
    String value = null;

    public ResistanceDial(Context context, LinearLayout layout, ImageView dial, ImageView dialValues, boolean hideAfterDelay) {
        this.context = context;
        this.layout = layout;
        this.dial = dial;
        this.dialValues = dialValues;
        this.hideAfterDelay = hideAfterDelay;
    }

    /**
     * The drawables of the dial and of its values; -1 keeps the layout's.
     */
    public final void configure(int dialRes, int valuesRes) {
        if (dialRes != -1) {
            dial.setImageResource(dialRes);
        }
        if (valuesRes != -1) {
            dialValues.setImageResource(valuesRes);
        }
    }

    /**
     * Turns the dial to the last number in the message ("Level 8" gives 8); a message without one
     * leaves it. Runs on the UI thread.
     */
    public final void setValue(String message) {
        value = message;
        // The regex keeps the last run of digits: "Level 8 of 12" gives 12 and "Level 8" gives 8.
        // A message with no digit comes back unchanged and fails the check below. Digits beyond
        // the int range make parseInt throw.
        String digits = message == null ? "" : message.replaceAll("^.*?(\\d+)\\D*$", "$1");
        if (!digits.isEmpty() && digits.matches("\\d+")) {
            // The rotation is negative, so higher levels turn the disc further counter-clockwise.
            dialValues.setRotation(-Integer.parseInt(digits) * DEGREES_PER_LEVEL);
        }
        layout.setVisibility(View.VISIBLE);
        if (hideAfterDelay) {
            // The executor is created on first use and then reused, so all hide tasks run on one
            // thread.
            if (executor == null) {
                executor = Executors.newSingleThreadScheduledExecutor();
            }
            // Captured so the task can tell whether its message is still the newest one.
            final String shown = message;
            executor.schedule(new Runnable() {
                @Override
                public void run() {
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // This is a reference comparison: the hide happens only if the same
                            // String object is still current, so any later call with a different
                            // object cancels it.
                            if (shown == value) {
                                layout.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }, 5, TimeUnit.SECONDS);
        }
    }
}
