/*
 * Base for connector stacks. It owns a SensorConnectionManager and relays that manager's
 * connection events, through an inner SensorConnectionListener2, to the StackListener, logging
 * each one. Connection requests go to the manager, and subclasses supply discovery, release and
 * hardware state. disconnectAll empties the manager's set, disconnects each removed connection and
 * then calls release.
 */
package unnamed;

import android.content.Context;

import java.util.Collection;
import java.util.HashSet;

public abstract class Stack {

	static final Logger log = new Logger("Stack");
	public final StackListener stackListener;
	public final Context context;
	public final SensorConnectionManager sensorManager;

	public Stack(Context context, StackListener stackListener) {
		this.context = context;
		this.stackListener = stackListener;
		// The listener field initializer has already run here, so the manager receives a non-null
		// listener.
		this.sensorManager = new SensorConnectionManager(context, this.listener);
		// This calls the subclass getHardwareState before the subclass's own field initializers
		// and constructor body run, so overrides must work without their instance fields.
		this.stackListener.onStackStateChanged(this, getHardwareState());
	}

	private final SensorConnectionListener2 listener = new SensorConnectionListener2() {
		public final void onDeviceConnecting(SensorConnection paramSensorConnection) {
			log.debug(new Object[] { "<< onDeviceConnecting", paramSensorConnection });
			stackListener.onDeviceConnecting(paramSensorConnection);
		}

		public final void onDeviceConnected(SensorConnection paramSensorConnection) {
			log.debug(new Object[] { "<< onDeviceConnected", paramSensorConnection });
			stackListener.onDeviceConnected(paramSensorConnection);
		}

		public final void onDeviceDisconnecting(SensorConnection paramSensorConnection) {
			log.debug(new Object[] { "<< onDeviceDisconnecting", paramSensorConnection });
			stackListener.onDeviceDisconnecting(paramSensorConnection);
		}

		public final void onDeviceDisconnected(SensorConnection paramSensorConnection) {
			log.debug(new Object[] { "<< onDeviceDisconnected", paramSensorConnection });
			stackListener.onDeviceDisconnected(paramSensorConnection);
		}

		public final void onFirmwareUpdateRequired(SensorConnection paramSensorConnection,

				String paramString1, String paramString2) {
			log.debug(new Object[] { "<< onFirmwareUpdateRequired", paramString2 });
			stackListener.onFirmwareUpdateRequired(paramSensorConnection, paramString1, paramString2);
		}
	};

	public final SensorConnection requestConnection(ConnectionParams paramConnectionParams,
			SensorConnectionListener paramSensorConnectionListener) {
		log.info("requestSensorConnection", new Object[] { paramConnectionParams });
		return this.sensorManager.requestConnection(paramConnectionParams, paramSensorConnectionListener);
	}

	public final void disconnectAll() {
		SensorConnectionManager manager = this.sensorManager;
		SensorConnectionManager.log.debug(new Object[] { "disconnectAll" });
		Collection<SensorConnection> connections;
		synchronized (manager.connections) {
			// Copy and clear under the lock so other threads see an empty set at once, then
			// disconnect outside it so code run by disconnect can take the same lock.
			connections = new HashSet<>(manager.connections.connections);
			manager.connections.connections.clear();
		}
		for (SensorConnection connection : connections) {
			connection.disconnect();
		}
		SensorConnectionManager.log.withPrefix("0");
		// release runs only after every connection has been asked to disconnect.
		release();
	}

	public abstract DiscoveryStatus startDiscovery(FirmwareWriteListener paramFirmwareWriteListener);

	public abstract void stopDiscovery();

	public abstract void release();

	public abstract ConnectorType getStackType();

	public abstract HardwareState getHardwareState();

	public abstract boolean isDiscovering();
}
