package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: an activity as the device stores it, decoded into its records. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesActivityTest {

    private static void block(ByteArrayOutputStream out, int[][] datums, boolean goodChecksum) {
        int sum = 101;
        for (int[] d : datums) {
            for (int b : d) {
                out.write(b);
                sum += (byte) b;
            }
        }
        out.write(goodChecksum ? sum & 0xff : (sum + 1) & 0xff);
    }

    static byte[] activity(boolean goodHeaderCrc) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] header = {0, (byte) 0xe8, 0x03, 0, 0, 60, 0, 0, 0, 0, 1, (byte) 140, 10, 0};
        out.write(header, 0, header.length);             // format 0, start 1000 s, 60 s, running
        int crc = 0xFFFF;
        for (byte b : header) {
            crc = (crc >>> 8 | crc << 8) & 0xffff;
            crc ^= b & 0xff;
            crc ^= (crc & 0xff) >> 4;
            crc ^= crc << 12 & 0xffff;
            crc ^= (crc & 0xff) << 5 & 0xffff;
        }
        if (!goodHeaderCrc) {
            crc ^= 1;
        }
        out.write(crc);
        out.write(crc >> 8);
        out.write(0);                                    // recording scheme
        out.write(5);                                    // every 5 s
        int[][] full = new int[50][];                    // a block holds 50 records
        for (int i = 0; i < full.length; i++) {
            full[i] = new int[] {i & 1, 120 + i, 30};
        }
        block(out, full, true);
        block(out, new int[][] {{0, 130, 32}, {1, 135, 33}}, false);   // a damaged block is dropped
        out.write(0);
        out.write(0);
        out.write(101);                                  // no records discarded
        return out.toByteArray();
    }

    @Test
    public void storedActivityDecodesIntoItsRecords() {
        Activity3 decoded = Activity3.decode(activity(true));
        assertEquals("TXCP_Activity [summary=" + Timestamp2.fromSeconds(1000) + ", datums=50]", decoded.toString());
        assertNull(Activity3.decode(activity(false)));
    }
}
