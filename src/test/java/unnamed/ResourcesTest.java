/*
 * Checks through Robolectric that the app's resource ids resolve and behave. A layout id inflates
 * and maps to its entry name. The format strings accept their arguments in the order and types the
 * callers pass. The dashboard's text colours reach a 4.5 contrast ratio against the screen
 * background drawable. Each test takes its own application context and shares no state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void holdersNumbersReachTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        // Inflating with a null parent shows that the number points at a layout that parses; the
        // entry-name check then ties that number to "activity_loading".
        View view = LayoutInflater.from(context).inflate(LayoutIds4.activity_loading, null);
        assertNotNull(view);
        assertEquals("activity_loading", context.getResources().getResourceEntryName(LayoutIds4.activity_loading));
        assertEquals("Loading", context.getString(StringResources2.loading));
    }

    /** The strings the code fills get their values in the callers' order and types. */
    @Test
    public void filledStringsShowTheirValues() {
        Context context = RuntimeEnvironment.getApplication();
        // The array form passes two varargs, so the title's placeholders get the label first and
        // the count 12 second.
        assertEquals("All videos (12)", String.format(context.getString(StringResources2.video_list_title), new Object[]{"All videos", 12}));
        assertEquals("Replace Belt - 1 with Belt - 2?", String.format(context.getString(StringResources2.profile_dialog_replace_additional_sensor_text), "Belt - 1", "Belt - 2"));
        // The float 10.5f must come out as "10.5 km", so the distance placeholder keeps the
        // fraction and the unit follows it.
        String details = String.format(context.getString(StringResources2.training_select_old_details), "1/1/70", Float.valueOf(10.5f));
        assertTrue(details, details.contains("1/1/70") && details.contains("10.5 km"));
        assertTrue(String.format(context.getString(StringResources.missing_dependency_dialog_message), "ANT Radio Service").startsWith("ANT Radio Service "));
        // Only the joining word is checked, so the assertion holds in any time zone even though
        // time 0 is rendered locally.
        assertTrue(Utils.formatDateTime(context, 0).contains(" at "));
        assertEquals("en", context.getString(StringRes.swarm_lang));
    }

    /** The dashboard's titles and values stand out from the screen background the app gives it. */
    @Test
    public void dashboardTextContrastsWithItsBackground() {
        Context context = RuntimeEnvironment.getApplication();
        View view = LayoutInflater.from(context).inflate(LayoutIds4.fragment_dashboard, null);
        int background = ((GradientDrawable) context.getDrawable(R.drawable.screen_background)).getColor().getDefaultColor();
        for (int id : new int[]{ViewIds3.textViewTitleVideo, ViewIds3.textViewTitleSpeed, ViewIds3.videoSpeed, ViewIds3.userSpeed}) {
            int text = ((TextView) view.findViewById(id)).getCurrentTextColor();
            // This is the WCAG contrast ratio with the background taken as the lighter colour. For
            // example, white behind black gives 1.05 / 0.05 = 21. Text lighter than the background
            // gives a ratio below 1, which fails.
            double ratio = (Color.luminance(background) + 0.05) / (Color.luminance(text) + 0.05);
            assertTrue("contrast " + ratio, ratio >= 4.5);
        }
    }
}
