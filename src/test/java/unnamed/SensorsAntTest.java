/*
 * Runs the ANT+ side of HardwareConnector under Robolectric. AntSupportChecker turns the radio
 * feature on, and AntPluginPcc.registerDevice lists the devices the plugin reports. The looper is
 * idled between steps because discovery, connection, readings and state changes all arrive through
 * posted callbacks. One test follows a heart rate sensor through discovery, connection, a fed
 * reading and a dead report; the other asks SensorAsyncScanner for scan controllers directly. The
 * After method turns the feature off and clears the static device list, so tests don't see each
 * other's devices.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dsi.ant.AntSupportChecker;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import java.math.BigDecimal;
import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 3: ANT+ sensors found and connected through the ANT stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SensorsAntTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@After
	public void noRadio() {
		AntSupportChecker.setAntFeature(false);
		AntPluginPcc.clearDevices();
	}

	/**
	 * Advances the main looper's clock by the given time and runs what falls due, so delayed work
	 * such as discovery timing fires.
	 */
	private static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void heartRateSensorFoundConnectedFedAndReportedDead() {
		AntSupportChecker.setAntFeature(true);
		AntPluginPcc.registerDevice(DeviceType.HEARTRATE, 4321, "HRM 4321");
		final HardwareConnector connector = new HardwareConnector(context, new HardwareCallback() {
			@Override public void onConnected(SensorConnection device) { }
			@Override public void onDisconnected(SensorConnection device) { }
		});
		idle(100);
		// Discovery is started only after the connector reports HARDWARE_READY following the 100
		// ms idle.
		assertEquals(HardwareState.HARDWARE_READY, connector.antConnector.getHardwareState());

		// Found collects each ConnectionParams that discovery reports in its sensors list.
		final SensorsSimulatorTest.Found found = new SensorsSimulatorTest.Found();
		assertEquals(DiscoveryStatus.SUCCESS, connector.antConnector.startDiscovery(found));
		idle(1000);
		AntSensorConnectionParams hrm = null;
		// The list may hold params of other kinds; the loop keeps the last ANT one it meets.
		for (ConnectionParams params : found.sensors) {
			if (params instanceof AntSensorConnectionParams) {
				hrm = (AntSensorConnectionParams) params;
			}
		}
		assertNotNull(hrm);
		assertEquals(AntSensorType.ANTPLUS_HEART_RATE_SENSOR, hrm.antSensorType);
		// Discovery is stopped before a connection is requested.
		connector.stopDiscovery();

		final List<ConnectionState3> states = new ArrayList<>();
		final SensorConnection connection = connector.requestSensorConnection(hrm, new SensorConnectionListener() {
			@Override public void onCapabilityDetected(SensorConnection from, DataPageType event) { }
			@Override public void onError(BtleErrorCode failure) { }
			@Override public void onStateChanged(ConnectionState3 state) { states.add(state); }
		});
		idle(100);
		// Only the last recorded state is checked, since other states may come before CONNECTED.
		assertEquals(ConnectionState3.CONNECTED, states.get(states.size() - 1));

		// A reading fed to the receiver that the app subscribed reaches its heart rate helper.
		final AntPlusHeartRatePcc pcc = (AntPlusHeartRatePcc) AntPluginPcc.getConnections().get(0);
		// The first plugin connection must carry the number the device was registered with.
		assertEquals(4321, pcc.getAntDeviceNumber());
		// The arguments are, in order: timestamp 0, no event flags, 75 bpm, beat count 10, beat
		// event time 1 and live data.
		pcc.getReceiver(AntPlusHeartRatePcc.IHeartRateDataReceiver.class).onNewHeartRateData(0,
				EnumSet.noneOf(com.dsi.ant.plugins.antplus.pcc.defines.EventFlag.class), 75, 10, BigDecimal.ONE,
				AntPlusHeartRatePcc.DataState.LIVE_DATA);
		idle(100);
		// The reading is read back through the connection's Heartrate capability, not from the
		// plugin.
		final HeartrateMessage heartRate = (HeartrateMessage) connection.getCapability(DataPageType.Heartrate);
		assertEquals(75.0, heartRate.getHeartrateData().heartrate.perMinute(), 1e-9);

		// A device that goes dead leaves the connected state.
		pcc.reportDeviceState(DeviceState.DEAD);
		idle(100);
		// Any state other than CONNECTED passes; on failure the message prints every recorded
		// state.
		assertTrue(states.toString(), states.get(states.size() - 1) != ConnectionState3.CONNECTED);
		connector.shutdown();
	}

	@Test
	public void asyncScanFindsSensorsThroughThePluginsScanController() {
		AntPluginPcc.registerDevice(DeviceType.BIKE_POWER, 77, "PWR 77");
		AntPluginPcc.registerDevice(DeviceType.BIKE_CADENCE, 12, "CAD 12");
		final List<String> found = new ArrayList<>();
		final DiscoveryListener listener = new DiscoveryListener() {
			@Override public void onRssiUpdate(int rssi, AntSensorType sensorType, int number) { }
			@Override public void onDeviceFound(AntSensorType sensorType, int number, String deviceName) {
				found.add(sensorType.name() + " " + number + " " + deviceName);
			}
		};
		// requestController is called once per sensor type. Both requests must report true before
		// idling lets the found devices reach the listener.
		assertTrue(new SensorAsyncScanner(AntSensorType.ANTPLUS_BIKE_POWER_SENSOR, listener).requestController(context));
		// The speed and cadence scanners take their own receiver type.
		assertTrue(new SensorAsyncScanner(AntSensorType.ANTPLUS_BIKE_CADENCE_SENSOR, listener).requestController(context));
		idle(100);
		// Each entry is formatted as type name, device number and device name, so both registered
		// devices must appear.
		assertTrue(found.toString(), found.contains("ANTPLUS_BIKE_POWER_SENSOR 77 PWR 77"));
		assertTrue(found.toString(), found.contains("ANTPLUS_BIKE_CADENCE_SENSOR 12 CAD 12"));
	}
}
