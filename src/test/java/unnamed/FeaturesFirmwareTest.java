/*
 * Exercises the firmware path against a local stub update server: the checker's version list, the
 * device helper's check, the downloaded image, and the Nordic DFU state machine of
 * FirmwareUpgrader2. startServer points AppConfig's firmware host at the stub before each test,
 * and stopServer ends it afterwards. The Nordic test feeds the upgrader its events and command
 * responses by hand and reads its current state by class name. The device test connects a
 * BtleDevice over Robolectric's Bluetooth shadows, answers its device-info and revision reads,
 * then downloads and parses the offered image. connect, idle, waitFor and gattCharacteristic are
 * shared with the other feature tests.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import firmwarestub.FirmwareStubServer;

import java.io.File;
import java.time.Duration;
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

    /**
     * A fresh stub server for each test, serving the "files" resources that sit beside
     * FirmwareStubServer.
     */
    private FirmwareStubServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new FirmwareStubServer(new File(FirmwareStubServer.class.getResource("files").toURI()), 0);
        // AppConfig is a shared singleton, so every checker created afterwards fetches from this
        // server.
        AppConfig.getInstance().firmwareHost = server.baseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Polls done up to 500 times, running the main looper and sleeping 10 ms between tries. It
     * gives up after about 5 seconds without failing, leaving the next assertion to report the
     * timeout. The final idle runs any work posted after done became true.
     */
    static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The firmware helper's bridge to its upgrader (FirmwareHelper.updateHost in the app). */
    static final class UpdateHost implements FirmwareUpdateHost {
        /**
         * Set by the test before the upgrader needs it, and handed back as the control point.
         */
        BtleGatt gatt;
        @Override public void resetUpdate() { }
        /**
         * Each call returns a new empty list, so no listener hears of the upgrade.
         */
        @Override public java.util.Collection<Object> getListeners() { return new ArrayList<>(); }
        @Override public BtleGatt getControlPoint() { return gatt; }
        @Override public void addCapability(DataPageType capability) { }
        @Override public CapabilityData getHelper(DataPageType type) { return null; }
        @Override public boolean isConnected() { return true; }
        @Override public DeviceModel getSession() { return DeviceModel.WAHOO_RFLKT; }
    }

    /**
     * Expands a 16-bit UUID into the Bluetooth base UUID with no properties or permissions; 0xE002
     * becomes 0000e002-0000-1000-8000-00805f9b34fb.
     */
    private static BleCharacteristic characteristic(int shortUuid) {
        return BleCharacteristic.fromGatt(new BluetoothGattCharacteristic(
                UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid)), 0, 0));
    }

    private static void respond(FirmwareUpgrader2 upgrader, Packet response) {
        // Delivers the packet as the command response that the current state waits for.
        upgrader.dispatchEvent(DfuEvent.command_response_received, response);
    }

    private static String state(FirmwareUpgrader2 upgrader) {
        // Returns the current state's class name, so states can be compared without reaching their
        // types.
        return upgrader.session.state.getClass().getSimpleName();
    }

    @Test
    public void nordicUpgradeStepsThroughTheDfuStates() throws Exception {
        UpdateHost host = new UpdateHost();
        host.gatt = new BtleGatt(context, new BtleConnectionParams("RFLKT",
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
        // The check fetches in the background, and the wait ends once the version list has
        // arrived.
        checker.checkFirmware("RFLKT", "1.0.0");
        waitFor(() -> checker.versionHolder.versions != null);
        FirmwareVersion offered = FirmwareVersion.findCurrent(checker.versionHolder.versions);
        // Deleting any cached BIN image makes user_upgrade download it from the stub server.
        offered.getFile(context, FirmwareFormat.BIN).delete();

        // The image is downloaded, then the device is sent to DFU mode and restarts in it.
        assertEquals(FirmwareUpgradeResult.SUCCESS, upgrader.dispatchEvent(DfuEvent.user_upgrade, offered));
        // The upgrade starts in DownloadingState; the wait ends once the finished download moves
        // it on.
        waitFor(() -> !"DownloadingState".equals(state(upgrader)));
        assertEquals("WaitCommandRspState", state(upgrader));
        respond(upgrader, new FcprGoToNordicDfuModePacket(new byte[] {FcpOpCode.GOTO_NORDIC_DFU_MODE.code, 1}));
        assertEquals("RestartingState", state(upgrader));
        // The device drops, reports its DFU characteristics 0x1531 and 0x1532, and reconnects, in
        // that order.
        upgrader.dispatchEvent(DfuEvent.device_disconnected);
        upgrader.dispatchEvent(DfuEvent.nordic_characteristic_received, characteristic(0x1531), characteristic(0x1532));
        upgrader.dispatchEvent(DfuEvent.device_connected);
        // START_DFU and then INIT_DFU_PARAMS are each answered with status 1 before flashing
        // begins.
        respond(upgrader, DfuPacket.parse(new byte[] {DfucpOpCode.START_DFU.code, 1}));
        respond(upgrader, DfuPacket.parse(new byte[] {DfucpOpCode.INIT_DFU_PARAMS.code, 1}));
        assertEquals("FlashingState", state(upgrader));

        // The 45 image bytes go out 20, 20 and 5 at a time, one packet a tick.
        FirmwareImage image = upgrader.session.state.context.image;
        assertEquals(0x12, image.crc[0]);
        // Each timer tick sends one packet of up to 20 bytes, so 45 bytes reach offsets 20, 40 and
        // 45. After that the upgrader waits for the receive response.
        for (int offset : new int[] {20, 40, 45}) {
            upgrader.dispatchEvent(DfuEvent.timer_tick);
            assertEquals(offset, image.offset);
        }
        assertEquals("WaitCommandRspState", state(upgrader));
        respond(upgrader, DfuPacket.parse(new byte[] {DfucpOpCode.RECEIVE_FIRMWARE_IMAGE.code, 1}));
        respond(upgrader, DfuPacket.parse(new byte[] {DfucpOpCode.VALIDATE_FIRMWARE.code, 1}));
        // After validation the device restarts, and the next connection brings the upgrader back
        // to ReadyState with a SUCCESS result.
        assertEquals("RecoveringState", state(upgrader));
        upgrader.dispatchEvent(DfuEvent.device_connected);
        assertEquals("ReadyState", state(upgrader));
        assertEquals(FirmwareUpgradeResult.SUCCESS, upgrader.session.result);
    }

    /** A device of Robolectric's Bluetooth shadows, connected, its services those given. */
    static BtleDevice connect(Context context, List<String> events, BluetoothGattService service) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The default adapter's shadow is switched on before BtleDevice starts connecting.
        shadowOf(adapter).setEnabled(true);
        BtleDevice device = new BtleDevice(context, new BtleConnectionParams("RFLKT",
                adapter.getRemoteDevice("00:11:22:33:44:55"), SensorType3.FOOTPOD), new DeviceListener3() {
            @Override public void onDeviceConnecting() { }
            @Override public void onDeviceDisconnecting() { }
            @Override public void onDeviceConnected() { }
            @Override public void onMessage(BtleErrorCode m) { events.add("message " + m); }
            // Status pairs are recorded as "key>value", which is how the device test reads the
            // check's outcome.
            @Override public void onStatus(String key, String value) { events.add(key + ">" + value); }
            @Override public void onCapability(DataPageType capability) { }
            @Override public void onDeviceDisconnected() { }
        });
        // idle(10) advances the main looper by 5 seconds, so the connection attempt has created
        // its BluetoothGatt before the shadow is used.
        idle(10);
        BluetoothGatt gatt = device.connection.connection.getGatt();
        // The service is registered before the connection and discovery callbacks fire, so it is
        // in place when discovery is reported.
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        idle(10);
        shadowOf(gatt).getGattCallback().onServicesDiscovered(gatt, BluetoothGatt.GATT_SUCCESS);
        idle(10);
        return device;
    }

    /**
     * Each step advances the main looper's clock by 500 ms and runs whatever falls due, so idle(2)
     * covers one second.
     */
    static void idle(int halfSeconds) {
        for (int i = 0; i < halfSeconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    static BluetoothGattCharacteristic gattCharacteristic(int shortUuid, BluetoothGattService service) {
        // Properties 0x18 are write (0x08) plus notify (0x10), and permission 0x10 is write; the
        // characteristic is added to the given service.
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(
                UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid)), 0x18, 0x10);
        service.addCharacteristic(c);
        return c;
    }

    @Test
    public void deviceCheckFindsNewerImageAndItsBlocksReadInOrder() throws Exception {
        // The device offers the firmware control point: BtleDevice creates the firmware helper,
        // which asks for the device info and checks once it has that and the revision.
        BluetoothGattService firmware = new BluetoothGattService(
                UUID.fromString("0000ee01-0000-1000-8000-00805f9b34fb"), 0);
        BluetoothGattCharacteristic controlPoint = gattCharacteristic(0xE002, firmware);
        List<String> events = new ArrayList<>();
        BtleDevice device = connect(context, events, firmware);
        BluetoothGatt gatt = device.connection.connection.getGatt();
        assertNotNull(device.getFirmwareHelper());
        // Once created, the firmware helper writes the device-info request to the control point.
        assertArrayEquals(FcprReadDeviceInfoPacket.buildRequest(), shadowOf(gatt).getLatestWrittenBytes());

        // The device-info response, together with the revision read below, gives the helper what
        // it needs to run its check.
        controlPoint.setValue(new byte[] {FcpOpCode.RESPONSE.code, FcpOpCode.READ_DEVICE_INFO.code, 2});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, controlPoint);
        // 0x2A26 in the 0x180A Device Information service is the standard firmware revision
        // string. It reaches the device only through the read callback.
        BluetoothGattCharacteristic revision = gattCharacteristic(0x2A26, new BluetoothGattService(
                UUID.fromString("0000180a-0000-1000-8000-00805f9b34fb"), 0));
        revision.setValue("1.0.0");
        shadowOf(gatt).getGattCallback().onCharacteristicRead(gatt, revision, BluetoothGatt.GATT_SUCCESS);
        waitFor(() -> !events.isEmpty());
        // The one status event pairs the device's revision with the version the server offers.
        assertEquals("[1.0.0>1.2.0]", events.toString());

        final List<String> upgrades = new ArrayList<>();
        FirmwareChecker checker = new FirmwareChecker(context, (current, upgrade) -> upgrades.add(upgrade));
        // With the version already at 1.2.0, the callback receives nothing.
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
        // Completion arrives through onComplete, which the following wait polls for.
        assertTrue(download.download().isSuccess());
        waitFor(() -> !done.isEmpty());
        FirmwarePackage image = FirmwarePackage.fromFile(done.get(0), true);
        assertNotNull(image.firmwareA);
        // The stub's image A holds two blocks in address order, 0x400 apart.
        assertEquals(2, image.firmwareA.blocks.size());
        assertEquals(0xD000, image.firmwareA.blocks.get(0).address);
        assertEquals(0xD400, image.firmwareA.blocks.get(1).address);
        assertEquals(0xBF45, image.firmwareA.aChecksum);

        // Another firmware name is checked against its own list, not the one held for RFLKT.
        assertTrue(checker.checkFirmware("KICKR", "1.0.0"));
        // Waits until the checker has no download pending, then confirms that KICKR at 1.0.0
        // reported no upgrade either.
        waitFor(() -> checker.versionHolder.download == null);
        assertTrue(upgrades.isEmpty());

    }
}
