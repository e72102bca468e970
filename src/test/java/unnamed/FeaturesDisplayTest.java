package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 2: the display's configuration and pages as they are sent to it, with the hash that goes
 * ahead of them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturesDisplayTest {

    @Test
    public void configurationAndPagesEncodeForTheDisplay() throws Exception {
        DisplayConfiguration config = new DisplayConfiguration();
        Field id = DisplayConfiguration.class.getDeclaredField("id");
        id.setAccessible(true);
        id.set(config, "cfg");
        for (int i = 0; i < 2; i++) {
            DisplayPage page = new DisplayPage();
            page.label = "none";
            config.pages.add(page);
        }

        byte[] v3 = config.toBinary(3);
        assertArrayEquals(new byte[] {
                3, 3, 'c', 'f', 'g',                     // version, name
                5, 0, 0, 0, 0, 0,                        // five button actions, none set
                2,                                       // pages
                1, 0, 0, 0, (byte) 0xff, (byte) 255,     // page: no elements, no sound
                1, 0, 0, 0, (byte) 0xff, (byte) 255,
        }, v3);
        assertEquals("DisplayPage [pageIndex=1]", config.getPage(1).toString());
        assertEquals(16, HashUtil.computeChecksum(v3).length);

        byte[] v1 = config.toBinary(1);
        assertEquals(1, v1[0]);
        assertEquals(4, v1[5]);                          // four button actions in version 1
    }
}
