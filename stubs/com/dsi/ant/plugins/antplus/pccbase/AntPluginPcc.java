/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pccbase;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the plugin connections. A run registers the devices that are in range (registerDevice); an access request to one of them
 * answers SUCCESS and TRACKING on the main thread, to any other SEARCH_TIMEOUT and DEAD. Each
 * granted connection keeps the receivers it was given (getReceiver), so a run can feed readings
 * in, records the commands sent to it (getCommands) and can report a state (reportDeviceState).
 */
public abstract class AntPluginPcc {

	/** A device in range, as a run registers it. */
	public static final class Device {
		public final DeviceType type;
		public final int number;
		public final String name;

		Device(DeviceType type, int number, String name) {
			this.type = type;
			this.number = number;
			this.name = name;
		}
	}

	public interface IPluginAccessResultReceiver<T> {
		void onResultReceived(T result, RequestAccessResult resultCode, DeviceState initialDeviceState);
	}

	public interface IDeviceStateChangeReceiver {
		void onDeviceStateChange(DeviceState newDeviceState);
	}

	static final List<Device> devices = Collections.synchronizedList(new ArrayList<Device>());
	static final List<AntPluginPcc> connections = Collections.synchronizedList(new ArrayList<AntPluginPcc>());

	protected int deviceNumber;
	protected String deviceName;
	IDeviceStateChangeReceiver stateReceiver;
	boolean released;
	private final Map<Class<?>, Object> receivers = new HashMap<Class<?>, Object>();
	private final List<String> commands = Collections.synchronizedList(new ArrayList<String>());

	public static void registerDevice(DeviceType type, int number, String name) {
		devices.add(new Device(type, number, name));
	}

	public static void clearDevices() {
		devices.clear();
		connections.clear();
	}

	/** The registered devices of that type. */
	public static List<Device> devicesOf(DeviceType type) {
		final List<Device> found = new ArrayList<Device>();
		synchronized (devices) {
			for (Device device : devices) {
				if (device.type == type) {
					found.add(device);
				}
			}
		}
		return found;
	}

	/** The open connections, oldest first. */
	public static List<AntPluginPcc> getConnections() {
		return new ArrayList<AntPluginPcc>(connections);
	}

	public static void post(Runnable runnable) {
		new Handler(Looper.getMainLooper()).post(runnable);
	}

	/**
	 * Answers the request: the device of that type and number (0: the first of that type) gets
	 * this connection, handed over with the state TRACKING.
	 */
	protected static <T extends AntPluginPcc> PccReleaseHandle<T> requestAccess(final T pcc, DeviceType type,
			int deviceNumber, final IPluginAccessResultReceiver<T> resultReceiver,
			final IDeviceStateChangeReceiver stateReceiver) {
		final PccReleaseHandle<T> handle = new PccReleaseHandle<T>();
		Device match = null;
		for (Device device : devicesOf(type)) {
			if (deviceNumber == 0 || device.number == deviceNumber) {
				match = device;
				break;
			}
		}
		final Device found = match;
		if (found != null) {
			pcc.deviceNumber = found.number;
			pcc.deviceName = found.name;
			pcc.stateReceiver = stateReceiver;
			handle.pcc = pcc;
			connections.add(pcc);
		}
		post(new Runnable() {
			@Override
			public void run() {
				if (handle.closed) {
					return;
				}
				if (found != null) {
					resultReceiver.onResultReceived(pcc, RequestAccessResult.SUCCESS, DeviceState.TRACKING);
				} else {
					resultReceiver.onResultReceived(null, RequestAccessResult.SEARCH_TIMEOUT, DeviceState.DEAD);
				}
			}
		});
		return handle;
	}

	public static int getInstalledPluginsVersionNumber(Context context) {
		return 30500;
	}

	public static String getMissingDependencyName() {
		return "ANT Radio Service";
	}

	public static String getMissingDependencyPackageName() {
		return "com.dsi.ant.service.socket";
	}

	public int getAntDeviceNumber() {
		return deviceNumber;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void releaseAccess() {
		released = true;
		connections.remove(this);
	}


	/** A run reports the device's state, as the radio would (DEAD: the device went away). */
	public void reportDeviceState(DeviceState state) {
		if (stateReceiver != null && !released) {
			stateReceiver.onDeviceStateChange(state);
		}
	}

	protected void subscribe(Class<?> type, Object receiver) {
		receivers.put(type, receiver);
	}

	/** The receiver that the app subscribed for that event, or null. */
	@SuppressWarnings("unchecked")
	public <R> R getReceiver(Class<R> type) {
		return (R) receivers.get(type);
	}

	protected boolean command(String name, Object... args) {
		final StringBuilder text = new StringBuilder(name);
		for (Object arg : args) {
			text.append(' ').append(arg);
		}
		commands.add(text.toString());
		return !released;
	}

	/** The commands sent to the device, in order. */
	public List<String> getCommands() {
		return new ArrayList<String>(commands);
	}
}
