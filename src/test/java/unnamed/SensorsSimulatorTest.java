/*
 * Runs the simulated sensors under Robolectric and checks what they deliver through the app's
 * listener interfaces. Each test builds its device objects and then moves the main looper's clock
 * forward with idleFor, so that work posted to that looper runs. It then reads what the recording
 * listeners below have collected. The first test goes from discovery to a stored connection string
 * and on to a HeartRateController. The second drives three SimulatedDevice objects directly and
 * reads decoded values from their helpers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 1: the app's simulator produces readings that its helpers decode. */
@RunWith(RobolectricTestRunner.class)
public class SensorsSimulatorTest {

	/** Records the device events in the order they come. */
	static final class Events implements DeviceListener3 {
		final List<String> events = new ArrayList<>();
		final List<DataPageType> capabilities = new ArrayList<>();
		@Override public void onDeviceConnecting() { events.add("connecting"); }
		@Override public void onDeviceConnected() { events.add("connected"); }
		@Override public void onDeviceDisconnecting() { events.add("disconnecting"); }
		@Override public void onDeviceDisconnected() { events.add("disconnected"); }
		/**
		 * Error codes go into the same list as the connection events, by name. An error that
		 * arrives before the connection would therefore shift the indexes that the second test
		 * checks.
		 */
		@Override public void onMessage(BtleErrorCode code) { events.add(code.name()); }
		/**
		 * Status pairs are dropped, so no assertion can see them.
		 */
		@Override public void onStatus(String key, String value) { }
		@Override public void onCapability(DataPageType capability) { capabilities.add(capability); }
	}

	/**
	 * JUnit makes one instance of the class per test method, so each test gets the application
	 * that Robolectric set up for that run.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	/** Collects what a discovery reports. */
	static final class Found implements FirmwareWriteListener {
		final List<ConnectionParams> sensors = new ArrayList<>();
		@Override public void onBegin() { }
		@Override public void onPacket(ConnectionParams params) { sensors.add(params); }
		@Override public void onFinish() { }
	}

	/** Keeps the samples that a controller emits. */
	static final class Samples implements EquipmentEventListener {
		final List<DeviceEvent> events = new ArrayList<>();
		/**
		 * Set by onConnected and cleared by onDisconnected, so it shows the latest state rather
		 * than whether a connection ever happened.
		 */
		boolean connected;
		@Override public void onConnected() { connected = true; }
		@Override public void onConnectionFailed() { }
		@Override public void onDisconnected() { connected = false; }
		@Override public void onPaused() { }
		@Override public void onStopped() { }
		@Override public void onResumed() { }
		@Override public void onDataUpdated() { }
		@Override public void onDeviceEvent(DeviceEvent deviceEvent) { events.add(deviceEvent); }
		@Override public void onLevelChanged() { }
		@Override public void onResistanceChanged() { }
		@Override public void onMessage(String title, String message) { }
	}

	@Test
	public void hardwareConnectorFindsSimulatedSensorsAndControllerGetsHeartRate() {
		final HardwareConnector connector = new HardwareConnector(context, new HardwareCallback() {
			@Override public void onConnected(SensorConnection device) { }
			@Override public void onDisconnected(SensorConnection device) { }
		});
		final Found found = new Found();
		connector.startDiscovery(found);
		// idleFor advances the paused main looper by 1100 ms and runs every task that falls due in
		// that span. The sensor list is read only after this.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertTrue(connector.isDiscovering());
		ConnectionParams hrm = null;
		// If several reports carry the name HRM-1, the last one wins. If none does, hrm stays null
		// and the next assertion throws NullPointerException instead of failing.
		for (ConnectionParams params : found.sensors) {
			if (params.getDeviceName().equals("HRM-1")) {
				hrm = params;
			}
		}
		assertEquals(ConnectorType.SIM, hrm.networkType);
		connector.stopDiscovery();
		connector.shutdown();

		// The controller is built from the stored connection string, as EquipmentManager does.
		final String connectionString = hrm.toJsonString();
		// The connection string is passed as the assertion message, so a failure prints the whole
		// JSON.
		assertTrue(connectionString, connectionString.contains("\"networkType\":\"SIM\""));
		final HeartRateController controller = new HeartRateController(context, ConnectionParams.deserialize(connectionString));
		final Samples samples = new Samples();
		controller.listener = samples;
		controller.begin();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertTrue(samples.connected);
		assertTrue(samples.events.size() > 0);
		// Only the newest sample is checked, against the 100 to 230 bpm band that the test
		// accepts.
		final int bpm = samples.events.get(samples.events.size() - 1).heartRate;
		assertTrue("bpm " + bpm, bpm >= 100 && bpm <= 230);
		controller.reset();
	}

	@Test
	public void simulatedSensorsGiveHeartRatePowerAndFootpodReadings() {
		final Events hrmEvents = new Events();
		final SimulatedDevice hrm = new SimulatedDevice(context,
				new SimConnectionParams(SensorType3.HEARTRATE, DeviceModel.GENERIC_HEARTRATE, "HRM-1"), hrmEvents);
		final Events powerEvents = new Events();
		final SimulatedDevice power = new SimulatedDevice(context,
				new SimConnectionParams(SensorType3.BIKE_POWER, DeviceModel.GENERIC_BIKE_POWER, "PWR-SPD-CAD-1"), powerEvents);
		final Events footpodEvents = new Events();
		// The footpod device is not kept, because only its listener is checked below.
		new SimulatedDevice(context,
				new SimConnectionParams(SensorType3.FOOTPOD, DeviceModel.GENERIC_FOOTPOD, "FOOTPOD-1"), footpodEvents);

		// All three simulators post to the same main looper, so one three-second idle advances
		// them together.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals(ConnectionState3.CONNECTED, hrm.createState());
		assertEquals("connecting", hrmEvents.events.get(0));
		assertEquals("connected", hrmEvents.events.get(1));
		assertTrue(hrmEvents.capabilities.contains(DataPageType.Heartrate));
		// The casts assume that findHelper gives the message class matching each page type. Any
		// other class would throw ClassCastException here.
		final double bpm = ((HeartrateMessage) hrm.findHelper(DataPageType.Heartrate)).getHeartrateData().heartrate.perMinute();
		assertTrue("bpm " + bpm, bpm >= 100 && bpm <= 230);

		final double watts = ((BikePowerMessage) power.findHelper(DataPageType.BikePower)).getBikePower().instantaneousPower.watts;
		// Only the power reading at the moment of the check is tested, against a band of 33 to 200
		// W.
		assertTrue("watts " + watts, watts >= 33 && watts <= 200);
		assertTrue(powerEvents.capabilities.contains(DataPageType.CrankRevs));

		assertTrue(footpodEvents.capabilities.contains(DataPageType.RunSpeed));
		assertTrue(footpodEvents.capabilities.contains(DataPageType.RunStepRate));

		// Ending the simulation reports disconnecting, then disconnected at the next tick.
		hrm.init();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(ConnectionState3.DISCONNECTED, hrm.createState());
		assertEquals("disconnected", hrmEvents.events.get(hrmEvents.events.size() - 1));
	}
}
