package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 2: the display's configuration and pages as they are sent to it, with the hash that goes
 * ahead of them.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturesDisplayTest {

    static DisplayConfiguration configuration(String name, int pages) throws Exception {
        DisplayConfiguration config = new DisplayConfiguration();
        Field id = DisplayConfiguration.class.getDeclaredField("id");
        id.setAccessible(true);
        id.set(config, name);
        for (int i = 0; i < pages; i++) {
            DisplayPage page = new DisplayPage();
            page.label = "none";
            config.pages.add(page);
        }
        return config;
    }

    @Test
    public void displayThatBtleDeviceConnectsGetsItsConfiguration() throws Exception {
        // The device offers the display and data transfer control points: BtleDevice creates the
        // display helper for the pair.
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ee02-0000-1000-8000-00805f9b34fb"), 0);
        FeaturesFirmwareTest.gattCharacteristic(0xE006, service);
        BluetoothGattCharacteristic transfer = FeaturesFirmwareTest.gattCharacteristic(0xE007, service);
        BtleDevice device = FeaturesFirmwareTest.connect(RuntimeEnvironment.getApplication(), new ArrayList<String>(), service);
        BluetoothGatt gatt = device.connection.connection.getGatt();
        RflktDisplayController display = (RflktDisplayController) device.getHelper(RflktDisplayController.class);

        DisplayConfiguration config = configuration("cfg", 2);
        assertEquals(LoadResult.SUCCESS, display.loadConfiguration(config));
        assertEquals(2, display.mMustLock.pageQueues.size());
        assertEquals(LoadResult.LOAD_ALREADY_IN_PROGRESS, display.loadConfiguration(config));
        // The display answers that it holds a configuration of that hash: the load is done.
        transfer.setValue(new byte[] {DcpOpCode2.RESPONSE.code, DcpOpCode2.CONFIG_HASH.code, 1});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, transfer);
        FeaturesFirmwareTest.idle(2);
        assertEquals(LoadResult.SUCCESS, display.loadConfiguration(configuration("other", 1)));
    }

    @Test
    public void configurationAndPagesEncodeForTheDisplay() throws Exception {
        DisplayConfiguration config = configuration("cfg", 2);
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

    @Test
    public void displayAnswerToAGetOfASettingIsRead() {
        // The GET and SET of one setting answer in the same layout: op code, status, value.
        DcprPacket sleep = DcprPacket.parse(new byte[] {DcpOpCode.GET_SLEEP_ON_DISCONNECT.code, 1, 1});
        assertEquals(PacketType.DCPR_SleepOnDisconnectPacket, sleep.type);
    }
}
