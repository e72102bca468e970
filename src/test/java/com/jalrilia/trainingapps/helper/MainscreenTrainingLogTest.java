/*
 * Drives the main screen's training log end to end. recordRide posts a finished session to the API
 * server for the signed-in user, and a pause and resume of the main activity lets the app pick it
 * up. The test then checks the log row's date and legibility, the detail page's embedded web view,
 * the TCX and GPX share intents, and the refusal to resume. The support object is created inside
 * the test and closed after it, so every test must assign it.
 */
package com.jalrilia.trainingapps.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.ApiClient;
import unnamed.StringResources2;
import unnamed.TrainingDetailFragment;
import unnamed.UserSession;
import unnamed.Utils;
import unnamed.ViewIds3;

@RunWith(RobolectricTestRunner.class)
public class MainscreenTrainingLogTest {
    MainscreenTestSupport support;

    @After
    public void tearDown() {
        support.close();
    }

    /** A ride of the user recorded elsewhere: one saved session with two data rows. */
    static void recordRide(String videoId) throws Exception {
        List<NameValuePair> create = new ArrayList<>();
        create.add(new BasicNameValuePair("videoId", videoId));
        create.add(new BasicNameValuePair("userId", String.valueOf(UserSession.getInstance().userId)));
        create.add(new BasicNameValuePair("jalriliaPrimaryEquipment", "bike"));
        JSONObject created = (JSONObject) ApiClient.getInstance().post("activity/create", create);
        List<NameValuePair> save = new ArrayList<>();
        save.add(new BasicNameValuePair("activitySessionId", created.getJSONObject("session").getString("id")));
        save.add(new BasicNameValuePair("data", "[{\"distance\":100,\"speed\":20,\"elapsedTime\":18},"
            + "{\"distance\":300,\"speed\":22,\"elapsedTime\":52}]"));
        save.add(new BasicNameValuePair("realActivityTime", "52"));
        save.add(new BasicNameValuePair("videoResumeTime", "52"));
        ApiClient.getInstance().post("activity/saveSession", save);
    }

    @Test
    public void trainingLogDetailExportAndResume() throws Exception {
        support = new MainscreenTestSupport();
        final MainActivity main = support.start();
        support.signIn(main, "anna");
        recordRide("v1001");
        // The ride was posted outside the app, so the main activity goes through a pause and a
        // resume, and the wait then polls until exactly one training is stored locally.
        support.main.pause().resume();
        MainscreenTestSupport.waitFor(() -> support.storedTrainings() == 1);

        main.onClick(main.findViewById(ViewIds3.training_log));
        MainscreenTestSupport.idle();
        final ListView log = (ListView) main.findViewById(android.R.id.list);
        // Header and footer views count in the adapter, so they are taken off. One header, one
        // ride and no footer gives 2 - 1 - 0 = 1.
        MainscreenTestSupport.waitFor(() -> log.getAdapter() != null && log.getAdapter().getCount() - log.getHeaderViewsCount() - log.getFooterViewsCount() == 1);
        // The stand-in's session dates (milliseconds) show as today's, in the log and the export's name.
        String today = Utils.formatDate(main, System.currentTimeMillis());
        View row = log.getAdapter().getView(log.getHeaderViewsCount(), null, log);
        TextView dates = (TextView) row.findViewById(ViewIds3.dates);
        assertTrue(dates.getText().toString(), dates.getText().toString().startsWith(today));
        // The row's text reads on what lies behind it: the row's own background, else the list's.
        Drawable back = row.getBackground() != null ? row.getBackground() : log.getBackground();
        // A background that is neither a ColorDrawable nor a GradientDrawable, or no background on
        // either the row or the list, throws here instead of failing the assertion.
        int background = back instanceof ColorDrawable ? ((ColorDrawable) back).getColor() : ((GradientDrawable) back).getColor().getDefaultColor();
        // The ratio divides the text's luminance plus 0.05 by the background's, so only text
        // lighter than its background can reach 4.5. White on black gives 1.05 / 0.05 = 21, and a
        // grey of luminance 0.2 on black gives 0.25 / 0.05 = 5.
        float contrast = (Color.luminance(dates.getCurrentTextColor()) + 0.05f) / (Color.luminance(background) + 0.05f);
        assertTrue("contrast " + contrast, contrast >= 4.5f);
        log.performItemClick(null, log.getHeaderViewsCount(), 0);
        MainscreenTestSupport.idle();
        TrainingDetailFragment detail = (TrainingDetailFragment) main.getCurrentFragment();
        // The training's page online, opened through the user's one-time code.
        final WebView page = (WebView) detail.getView().findViewById(ViewIds3.webview);
        MainscreenTestSupport.waitFor(() -> String.valueOf(shadowOf(page).getLastLoadedUrl()).contains("/activities/embed/"));

        // Both formats get the same checks. The menu item starts a chooser whose wrapped share
        // intent has type text/tcx or text/gpx, and the shared stream's name ends with '-',
        // today's date with each '/' turned into '-', and the extension, so a date shown as a/b/c
        // gives a name ending in -a-b-c.tcx.
        for (String format : new String[] {"tcx", "gpx"}) {
            shadowOf(main).clickMenuItem(format.equals("tcx") ? ViewIds3.exportTrainingTCX : ViewIds3.exportTrainingGPX);
            Intent chooser = MainscreenTestSupport.nextStartedActivity(main);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("text/" + format, share.getType());
            assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("-" + today.replace("/", "-") + "." + format));
        }

        // Without a training profile the ride can't be resumed, and the toast says why.
        shadowOf(main).clickMenuItem(ViewIds3.resumeTraining);
        assertEquals(main.getString(StringResources2.activity_resume_error_no_profile), ShadowToast.getTextOfLatestToast());
    }
}
