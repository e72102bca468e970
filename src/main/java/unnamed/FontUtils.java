/*
 * Applies one asset font to many views.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import java.util.List;

/**
 * Sets a font from the app's assets (for example "fonts/NexaBold.ttf") on a list of views. Views
 * that show no text, and null entries, are skipped.
 */
public final class FontUtils {

    private FontUtils() {
    }

    public static void applyFont(Context context, List<? extends View> views, String path) {
        // The Typeface is created once per call and shared by every view in the list.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), path);
        for (View view : views) {
            // instanceof is false for null, which skips null entries. Button and EditText extend
            // TextView, so they get the font too.
            if (view instanceof TextView) {
                ((TextView) view).setTypeface(typeface);
            }
        }
    }
}
