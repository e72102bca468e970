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
        BtleGatt gatt;
        int resets;
        @Override public BtleGatt getControlPoint() { return gatt; }
        @Override public void addCapability(DataPageType capability) { }
        @Override public CapabilityData getHelper(DataPageType type) { return null; }
        @Override public boolean isConnected() { return true; }
        @Override public DeviceModel getSession() { return DeviceModel.WAHOO_RFLKT; }
    }

    static final class UpdateHost implements FirmwareUpdateHost {
        final Host device = new Host();
        @Override public void resetUpdate() { device.resets++; }
        @Override public java.util.Collection<Object> getListeners() { return new ArrayList<>(); }
        @Override public BtleGatt getControlPoint() { return device.gatt; }
        @Override public void addCapability(DataPageType capability) { }
        @Override public CapabilityData getHelper(DataPageType type) { return null; }
        @Override public boolean isConnected() { return true; }
        @Override public DeviceModel getSession() { return DeviceModel.WAHOO_RFLKT; }
    }

    private static BleCharacteristic characteristic(int shortUuid) {
        return BleCharacteristic.fromGatt(new BluetoothGattCharacteristic(
                UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid)), 0, 0));
    }

    private static void respond(FirmwareUpgrader2 upgrader, Packet response) {
        upgrader.dispatchEvent(DfuEvent.command_response_received, response);
    }

    private static String state(FirmwareUpgrader2 upgrader) {
        return upgrader.session.state.getClass().getSimpleName();
    }

    @Test
    public void nordicUpgradeStepsThroughTheDfuStates() throws Exception {
        UpdateHost host = new UpdateHost();
        host.device.gatt = new BtleGatt(context, new BtleConnectionParams("RFLKT",
                android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"),
                SensorType3.FOOTPOD), new BtleGattListener() {
                    @Override public void onConnected() { }
                    @Override public void onConnecting() { }
                    @Override public void onDisconnected() { }
                    @Override public void onDisconnecting() { }
                    @Override public void onError(BtleErrorCode error) { }
                    @Override public void onPacket(Packet packet) { }
                    @Override public void onRssiRead(int rssi) { }
                    @Override public void onServicesDiscovered(java.util.Map<CharacteristicType, BleCharacteristic> c) { }
                    @Override public void onWriteDone() { }
                });
        FirmwareUpgrader2 upgrader = new FirmwareUpgrader2(host, characteristic(0xE002), context);
        final List<FirmwareVersion> versions = new ArrayList<>();
        FirmwareChecker checker = new FirmwareChecker(context, (current, upgrade) -> { });
        checker.checkFirmware("RFLKT", "1.0.0");
        waitFor(() -> checker.versionHolder.versions != null);
        FirmwareVersion offered = FirmwareVersion.findCurrent(checker.versionHolder.versions);
        offered.getFile(context, FirmwareFormat.BIN).delete();

        // The image is downloaded, then the device is sent to DFU mode and restarts in it.
        assertEquals(FirmwareUpgradeResult.SUCCESS, upgrader.dispatchEvent(DfuEvent.user_upgrade, offered));
        waitFor(() -> !"DownloadingState".equals(state(upgrader)));
        assertEquals("WaitCommandRspState", state(upgrader));
        respond(upgrader, new FcprGoToNordicDfuModePacket(new byte[] {FcpOpCode.GOTO_NORDIC_DFU_MODE.code, 1}));
        assertEquals("RestartingState", state(upgrader));
        upgrader.dispatchEvent(DfuEvent.device_disconnected);
        upgrader.dispatchEvent(DfuEvent.nordic_characteristic_received, characteristic(0x1531), characteristic(0x1532));
        upgrader.dispatchEvent(DfuEvent.device_connected);
        respond(upgrader, DfuPacket.parse(new byte[] {DfucpOpCode.START_DFU.code, 1}));
        respond(upgrader, DfuPacket.parse(new byte[] {DfucpOpCode.INIT_DFU_PARAMS.code, 1}));
        assertEquals("FlashingState", state(upgrader));

        // The 45 image bytes go out 20, 20 and 5 at a time, one packet a tick.
        FirmwareImage image = upgrader.session.state.context.image;
        assertEquals(0x12, image.crc[0]);
        for (int offset : new int[] {20, 40, 45}) {
            upgrader.dispatchEvent(DfuEvent.timer_tick);
            assertEquals(offset, image.offset);
        }
        assertEquals("WaitCommandRspState", state(upgrader));
        respond(upgrader, DfuPacket.parse(new byte[] {DfucpOpCode.RECEIVE_FIRMWARE_IMAGE.code, 1}));
        respond(upgrader, DfuPacket.parse(new byte[] {DfucpOpCode.VALIDATE_FIRMWARE.code, 1}));
        assertEquals("RecoveringState", state(upgrader));
        upgrader.dispatchEvent(DfuEvent.device_connected);
        assertEquals("ReadyState", state(upgrader));
        assertEquals(FirmwareUpgradeResult.SUCCESS, upgrader.session.result);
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
