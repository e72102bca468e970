/*
 * Owns the set of live SensorConnections and acts as the lifecycle listener for each one it
 * creates. requestConnection returns the existing connection whose descriptor equals the given
 * parameters, or creates and stores a new one. Disconnect and removal callbacks drop connections
 * from the set, and most events are then passed on to the SensorConnectionListener2 given at
 * construction. The set is read and changed while holding its ConnectionSet lock, and
 * getConnections hands out copies.
 */
package unnamed;

import android.content.Context;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public final class SensorConnectionManager {
	static final Logger log = new Logger("ConnectionManager");
	final ConnectionSet connections = new ConnectionSet();
	private final Context context;
	final SensorConnectionListener2 listener;

	public SensorConnectionManager(Context paramContext, SensorConnectionListener2 paramSensorConnectionListener) {
		this.context = paramContext;
		this.listener = paramSensorConnectionListener;
	}

	public final SensorConnection requestConnection(ConnectionParams paramConnectionParams, SensorConnectionListener paramSensorConnectionListener) {
		log.info("requestSensorConnection", new Object[] { paramConnectionParams });
		synchronized (this.connections) {
			SensorConnection localSensorConnection = null;
			// Iterates a copy; a match is a connection whose stored descriptor equals the
			// requested parameters.
			Iterator localIterator = getConnections().iterator();
			while (localIterator.hasNext()) {
				SensorConnection candidate = (SensorConnection) localIterator.next();
				if (candidate.delegate.descriptor.equals(paramConnectionParams)) {
					localSensorConnection = candidate;
					break;
				}
			}

			// The listener argument is used only when a new connection is created; an existing
			// match is returned without it.
			if (localSensorConnection == null) {
				log.info("requestSensorConnection not found, creating");
				localSensorConnection = new SensorConnection(this.context, paramConnectionParams,
						this.connectionListener, paramSensorConnectionListener);
				this.connections.connections.add(localSensorConnection);
				log.withPrefix(Integer.toString(this.connections.connections.size()));
			} else {
				log.info("requestSensorConnection already exists", localSensorConnection);
			}
			return localSensorConnection;
		}
	}

	/**
	 * Field initializers run before the constructor body, so this listener exists before any
	 * requestConnection call.
	 */
	private final ConnectionLifecycleListener connectionListener = new ConnectionLifecycleListener() {
		public final void onConnecting(SensorConnection paramSensorConnection) {
			log.debug(new Object[] { "<< onDeviceConnecting", paramSensorConnection });
			listener.onDeviceConnecting(paramSensorConnection);
		}

		public final void onConnected(SensorConnection paramSensorConnection) {
			log.debug(new Object[] { "<< onDeviceConnected", paramSensorConnection });
			listener.onDeviceConnected(paramSensorConnection);
		}

		public final void onDisconnecting(SensorConnection paramSensorConnection) {
			log.debug(new Object[] { "<< onDeviceDisconnecting", paramSensorConnection });
			log.debug(new Object[] { "removeSensorConnection", paramSensorConnection });
			synchronized (SensorConnectionManager.this.connections) {
				// If an earlier callback or disconnectAll already removed the connection, this
				// only logs.
				if (SensorConnectionManager.this.connections.connections.remove(paramSensorConnection))
					log.withPrefix(Integer.toString(SensorConnectionManager.this.connections.connections.size()));
				else {
					log.info("removeSensorConnection SensorConnection already removed", paramSensorConnection);
				}
			}
			// The outer listener is called after the lock is released, so a slow handler does not
			// hold up other threads using the set.
			listener.onDeviceDisconnecting(paramSensorConnection);
		}

		public final void onDisconnected(SensorConnection paramSensorConnection) {
			log.debug(new Object[] { "<< onDeviceDisconnected", paramSensorConnection });
			log.debug(new Object[] { "removeSensorConnection", paramSensorConnection });
			synchronized (SensorConnectionManager.this.connections) {
				if (SensorConnectionManager.this.connections.connections.remove(paramSensorConnection))
					log.withPrefix(Integer.toString(SensorConnectionManager.this.connections.connections.size()));
				else {
					log.info("removeSensorConnection SensorConnection already removed", paramSensorConnection);
				}
			}
			listener.onDeviceDisconnected(paramSensorConnection);
		}

		// Removes the connection like the disconnect callbacks but forwards nothing to the outer
		// listener.
		public final void onRemoved(SensorConnection paramSensorConnection) {
			log.debug(new Object[] { "<< onDeviceDisconnectRequested", paramSensorConnection });
			log.debug(new Object[] { "removeSensorConnection", paramSensorConnection });
			synchronized (SensorConnectionManager.this.connections) {
				if (SensorConnectionManager.this.connections.connections.remove(paramSensorConnection))
					log.withPrefix(Integer.toString(SensorConnectionManager.this.connections.connections.size()));
				else
					log.info("removeSensorConnection SensorConnection already removed", paramSensorConnection);
			}
		}

		public final void onFirmwareUpdateRequired(SensorConnection paramSensorConnection,

				String paramString1, String paramString2) {
			log.debug(new Object[] { "<< onFirmwareUpdateRequired", paramString1, paramString2 });
			listener.onFirmwareUpdateRequired(paramSensorConnection, paramString1, paramString2);
		}
	};

	public final Collection<SensorConnection> getConnections() {
		synchronized (this.connections) {
			// Snapshot copy: later changes to the set don't affect it, and callers iterate without
			// the lock.
			HashSet<SensorConnection> localHashSet1 = new HashSet(this.connections.connections);
			return localHashSet1;
		}
	}
}
