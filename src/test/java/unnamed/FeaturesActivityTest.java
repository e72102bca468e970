/*
 * Builds an activity byte image in the layout the device stores and checks it in two ways. First,
 * it is streamed through the control point to the downloader of a connected BtleDevice. Second, it
 * is decoded directly by Activity3. activity() writes a header with its CRC, the recording scheme,
 * a valid 50-record block, a block with a wrong checksum and a footer, and block() supplies each
 * block's trailing checksum. The download test cuts the image into 18-byte parts behind a sequence
 * byte and closes with an empty part. The decode test also swaps the tail for a footer that
 * reports discarded records.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 4: an activity as the device stores it, decoded into its records. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesActivityTest {

    /**
     * Writes the records' bytes, then one checksum byte: 101 plus every byte read as signed, kept
     * to its low 8 bits, or one more than that when goodChecksum is false. For {0, 130, 32}, {1,
     * 135, 33} the sum is 101 + 0 - 126 + 32 + 1 - 121 + 33 = -80, written as 176, so the damaged
     * block gets 177.
     */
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
        // A 16-bit CRC over the 14 header bytes, started at 0xFFFF; the masks keep crc within 16
        // bits after every shift.
        int crc = 0xFFFF;
        for (byte b : header) {
            crc = (crc >>> 8 | crc << 8) & 0xffff;
            crc ^= b & 0xff;
            crc ^= (crc & 0xff) >> 4;
            crc ^= crc << 12 & 0xffff;
            crc ^= (crc & 0xff) << 5 & 0xffff;
        }
        // Flipping the lowest bit makes the stored CRC disagree with the header, and
        // Activity3.decode answers that with null.
        if (!goodHeaderCrc) {
            crc ^= 1;
        }
        // write(int) keeps only the low 8 bits, so the CRC goes out low byte first.
        out.write(crc);
        out.write(crc >> 8);
        out.write(0);                                    // recording scheme
        out.write(5);                                    // every 5 s
        int[][] full = new int[50][];                    // a block holds 50 records
        for (int i = 0; i < full.length; i++) {
            // The first byte alternates between 0 and 1, and the second runs from 120 to 169.
            full[i] = new int[] {i & 1, 120 + i, 30};
        }
        block(out, full, true);
        block(out, new int[][] {{0, 130, 32}, {1, 135, 33}}, false);   // a damaged block is dropped
        // The footer is a two-byte count of discarded records, low byte first, then its checksum.
        // With a zero count that checksum is the 101 seed alone, as block() would compute it.
        out.write(0);
        out.write(0);
        out.write(101);                                  // no records discarded
        return out.toByteArray();
    }

    private static void notify(BluetoothGatt gatt, BluetoothGattCharacteristic controlPoint, byte[] frame) {
        controlPoint.setValue(frame);
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, controlPoint);
    }

    @Test
    public void activityIsDownloadedFromTheDeviceThatBtleDeviceConnects() throws Exception {
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ee01-0000-1000-8000-00805f9b34fb"), 0);
        BluetoothGattCharacteristic controlPoint = FeaturesFirmwareTest.gattCharacteristic(0xE011, service);
        BtleDevice device = FeaturesFirmwareTest.connect(RuntimeEnvironment.getApplication(), new ArrayList<String>(), service);
        BluetoothGatt gatt = device.connection.connection.getGatt();
        ActivityDownloader downloader = (ActivityDownloader) device.getHelper(ActivityDownloader.class);

        TimestampSource stored = () -> Timestamp2.fromSeconds(1000);
        // The header frame below gives the image's length in a single byte, which holds because
        // the image is 179 bytes: 18 before the blocks, 151 and 7 for the blocks, and 3 for the
        // footer.
        byte[] activity = activity(true);
        // Asking for the activities from the 1000 s start begins a download, and getSummaries
        // reports it as in progress until the final empty part arrives.
        assertEquals(DownloadStatus.SUCCESS, downloader.getActivities(Collections.singletonList(stored)));
        assertEquals(DownloadStatus.ACTIVITY_DOWNLOAD_IN_PROGRESS, downloader.getSummaries());
        // The device answers with the activity's header, then its parts in sequence, then an
        // empty part that ends it.
        notify(gatt, controlPoint, new byte[] {(byte) 0xfe, 0x20, OpCode.GetActivity.code, 1,
                (byte) 0xe8, 3, 0, 0, 0, (byte) activity.length, 0, 0, 0});
        int seq = 0;
        // 179 bytes make ten parts with sequence numbers 0 to 9, the last one 17 bytes long. seq
        // ends at 10, which becomes the sequence of the empty closing part.
        for (int at = 0; at < activity.length; at += 18, seq++) {
            byte[] part = Arrays.copyOfRange(activity, at, Math.min(activity.length, at + 18));
            ByteArrayOutputStream frame = new ByteArrayOutputStream();
            frame.write(0xfd);
            frame.write(0x65);
            frame.write(seq);
            frame.write(part, 0, part.length);
            notify(gatt, controlPoint, frame.toByteArray());
        }
        FeaturesFirmwareTest.idle(2);
        // Every data part has arrived, yet the download is not finished; only the empty part ends
        // it.
        assertEquals(DownloadStatus.ACTIVITY_DOWNLOAD_IN_PROGRESS, downloader.getSummaries());
        notify(gatt, controlPoint, new byte[] {(byte) 0xfd, 0x65, (byte) seq});
        FeaturesFirmwareTest.idle(2);
        assertEquals(DownloadStatus.SUCCESS, downloader.getSummaries());
    }

    @Test
    public void storedActivityDecodesIntoItsRecords() {
        // The damaged second block is dropped, leaving only the first block's 50 records.
        Activity3 decoded = Activity3.decode(activity(true));
        assertEquals("TXCP_Activity [summary=" + Timestamp2.fromSeconds(1000) + ", datums=50]", decoded.toString());
        assertNull(Activity3.decode(activity(false)));

        // 160 records discarded: the footer's checksum 160 + 101 = 261 is sent cut to 8 bits.
        byte[] stored = activity(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The last 10 bytes are the damaged block (6 record bytes and its checksum) and the 3-byte
        // footer.
        out.write(stored, 0, stored.length - 10);        // without the damaged block and the footer
        int[][] full = new int[50][];
        // Every slot shares one array, which block() only reads.
        Arrays.fill(full, new int[] {0, 120, 30});
        for (int i = 0; i < 3; i++) {
            block(out, full, true);
        }
        // 50 + 3 × 50 = 200 records are stored and the footer reports 160 of them discarded, so 40
        // remain.
        out.write(160);
        out.write(0);
        out.write((160 + 101) & 0xff);
        assertEquals("TXCP_Activity [summary=" + Timestamp2.fromSeconds(1000) + ", datums=40]",
                Activity3.decode(out.toByteArray()).toString());
    }
}
