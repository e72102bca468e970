package unnamed;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2: playlists, a playlist's videos, all and my videos with a filter, a text search and a map-point search. */
@RunWith(RobolectricTestRunner.class)
public class ApiVideoListTest {
    private ApiTestSupport support;

    @After
    public void tearDown() {
        support.close();
    }

    @Test
    public void searchSuggestions() throws Exception {
        support = new ApiTestSupport();
        Cursor cursor = new VideoSearchAdapter(support.app).runQueryOnBackgroundThread("mountain");
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("Mountain pass climb", cursor.getString(1));
        assertEquals(0, new VideoSearchAdapter(support.app).runQueryOnBackgroundThread("no such ride").getCount());
    }
}
