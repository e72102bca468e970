package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void holdersNumbersReachTheirResources() {
        Context context = RuntimeEnvironment.getApplication();
        View view = LayoutInflater.from(context).inflate(LayoutIds4.activity_loading, null);
        assertNotNull(view);
        assertEquals("activity_loading", context.getResources().getResourceEntryName(LayoutIds4.activity_loading));
        assertEquals("Loading", context.getString(StringResources2.loading));
    }
}
