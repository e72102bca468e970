package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import firmwarestub.FirmwareStubServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1: the firmware check against the local update server, and the image it offers. */
@RunWith(RobolectricTestRunner.class)
public class FeaturesFirmwareTest {

    private FirmwareStubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new FirmwareStubServer(new File(FirmwareStubServer.class.getResource("files").toURI()), 0);
        AppConfig.getInstance().firmwareHost = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The device's side as the firmware helper reaches it (DeviceHost in a running app). */
    static final class Host implements FirmwareHostDevice {
        final List<String> upgrades = new ArrayList<>();

        @Override public void notifyUpgradeRequired(String version, String meta) { upgrades.add(version + ">" + meta); }
        @Override public void reset() { }
        @Override public BtleGatt getControlPoint() { return null; }
        @Override public void addCapability(DataPageType capability) { }
        @Override public CapabilityData getHelper(DataPageType type) { return null; }
        @Override public boolean isConnected() { return true; }
        @Override public DeviceModel getSession() { return DeviceModel.WAHOO_RFLKT; }
    }

    @Test
    public void checkFindsNewerImageAndItsBlocksReadInOrder() throws Exception {
        // The helper that BtleDevice creates for the firmware control point checks once it has
        // the device info (here refused, so the model's firmware name is used) and the revision.
        Host host = new Host();
        BleCharacteristic controlPoint = BleCharacteristic.fromGatt(new BluetoothGattCharacteristic(
                UUID.fromString("0000e002-0000-1000-8000-00805f9b34fb"), 0, 0));
        FirmwareHelper helper = new FirmwareHelper(host, controlPoint, context);
        helper.handlePacket(new FcprReadDeviceInfoPacket(new byte[] {FcpOpCode.READ_DEVICE_INFO.code, 2}));
        helper.handlePacket(new FirmwareRevisionPacket("1.0.0"));
        waitFor(() -> !host.upgrades.isEmpty());
        assertEquals("[1.0.0>1.2.0]", host.upgrades.toString());

        final List<String> upgrades = new ArrayList<>();
        FirmwareChecker checker = new FirmwareChecker(context, new InfoListener() {
            @Override
            public void onFirmwareUpgrade(String currentVersion, String upgradeVersion) {
                upgrades.add(currentVersion + ">" + upgradeVersion);
            }
        });
        assertTrue(checker.checkFirmware("RFLKT", "1.2.0"));
        waitFor(() -> checker.versionHolder.versions != null);
        assertTrue(upgrades.isEmpty());                  // the current version needs no upgrade

        // The offered image, fetched from the same server and read as the Gen2 upgrade reads it.
        FirmwareVersion offered = FirmwareVersion.findCurrent(checker.versionHolder.versions);
        final File file = offered.getFile(context, FirmwareFormat.WFFIRMWARE);
        final List<File> done = new ArrayList<>();
        FileDownloader2 download = new FileDownloader2(offered.getUrl(FirmwareFormat.WFFIRMWARE), file, context,
                new FileDownloadListener() {
                    @Override public void onComplete(File f) { done.add(f); }
                    @Override public void onProgress(int percent) { }
                    @Override public void onFailed(DownloadError error) { throw new AssertionError(error); }
                });
        assertTrue(download.download().isSuccess());
        waitFor(() -> !done.isEmpty());
        FirmwarePackage image = FirmwarePackage.fromFile(done.get(0), true);
        assertNotNull(image.firmwareA);
        assertEquals(2, image.firmwareA.blocks.size());
        assertEquals(0xD000, image.firmwareA.blocks.get(0).address);
        assertEquals(0xD400, image.firmwareA.blocks.get(1).address);
        assertEquals(0xBF45, image.firmwareA.aChecksum);

    }
}
