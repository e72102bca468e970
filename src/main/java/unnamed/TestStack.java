/*
 * Simulated stack that always reports HARDWARE_READY. startDiscovery stores the listener and
 * starts a poller, and each tick hands seven fixed simulated sensors to the listener through
 * onPacket. stopDiscovery clears the listener and stops the poller, and both the listener and the
 * poller are changed and used under the lock on state.
 */
package unnamed;

import android.content.Context;

public final class TestStack extends Stack {
	private static final Logger log = new Logger("TestStack");
	private final PeriodicTask poller = new PeriodicTask(1000) {
		protected final void onTick() {
			synchronized (state) {
				// A tick that runs after stopDiscovery finds no listener and sends nothing.
				if (state.listener == null) {
					return;
				}
				// The lock is held for the whole batch, so stopDiscovery waits until a tick in
				// progress has delivered all seven packets.
				state.listener.onPacket(heartRateSensor);
				state.listener.onPacket(rflktPlusSensor);
				state.listener.onPacket(footpodSensor);
				state.listener.onPacket(rpmSensor);
				state.listener.onPacket(blueSpeedCadenceSensor);
				state.listener.onPacket(bikePowerSensor);
				state.listener.onPacket(powerSpeedCadenceSensor);
			}
		}
	};

	final ConnectionParams heartRateSensor = new SimConnectionParams(SensorType3.HEARTRATE,
			DeviceModel.GENERIC_HEARTRATE, "HRM-1");
	final ConnectionParams rflktPlusSensor = new SimConnectionParams(SensorType3.DISPLAY,
			DeviceModel.WAHOO_RFLKT_PLUS, "RFLKT-PLUS-1");
	final ConnectionParams bikePowerSensor = new SimConnectionParams(SensorType3.BIKE_POWER,
			DeviceModel.GENERIC_BIKE_POWER, "PWR-1");
	final ConnectionParams footpodSensor = new SimConnectionParams(SensorType3.FOOTPOD, DeviceModel.GENERIC_FOOTPOD,
			"FOOTPOD-1");
	final ConnectionParams rpmSensor = new SimConnectionParams(SensorType3.BIKE_SPEED_CADENCE, DeviceModel.WAHOO_RPM,
			"RPM-1");
	final ConnectionParams blueSpeedCadenceSensor = new SimConnectionParams(SensorType3.BIKE_SPEED_CADENCE,
			DeviceModel.WAHOO_BLUESC, "BLUE-SC-1");
	/**
	 * Same type and model as bikePowerSensor; only the name differs.
	 */
	final ConnectionParams powerSpeedCadenceSensor = new SimConnectionParams(SensorType3.BIKE_POWER,
			DeviceModel.GENERIC_BIKE_POWER, "PWR-SPD-CAD-1");
	final TestDiscoveryState state = new TestDiscoveryState();

	public TestStack(Context paramContext, StackListener paramStackListener) {
		super(paramContext, paramStackListener);
	}

	@Override
	public final DiscoveryStatus startDiscovery(FirmwareWriteListener listener) {
		synchronized (this.state) {
			final DiscoveryStatus myDiscoveryStatus;
			// Only one listener at a time; a second start returns DISCOVERY_ALREADY_IN_PROGRESS
			// without replacing it.
			if (state.listener == null) {
				state.listener = listener;
				poller.start(false);
				myDiscoveryStatus = DiscoveryStatus.SUCCESS;
			} else {
				myDiscoveryStatus = DiscoveryStatus.DISCOVERY_ALREADY_IN_PROGRESS;
			}
			return myDiscoveryStatus;
		}
	}

	@Override
	public final void stopDiscovery() {
		synchronized (this.state) {
			state.listener = null;
			poller.stop();
		}
	}

	@Override
	public final void release() {
		stopDiscovery();
	}

	@Override
	public final ConnectorType getStackType() {
		return ConnectorType.SIM;
	}

	@Override
	public final HardwareState getHardwareState() {
		// A constant, which also lets the Stack constructor call it before this class's fields
		// exist.
		return HardwareState.HARDWARE_READY;
	}

	@Override
	public final boolean isDiscovering() {
		// Discovery counts as running while the poller runs, not while the listener is set.
		return poller.running.get();
	}
}
