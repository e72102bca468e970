package com.dsi.ant;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.dsi.ant.channel.AntChannelProvider;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). The radio service: binding is refused, as no ANT radio service is installed. */
public class AntService {

	private final AntChannelProvider provider = new AntChannelProvider();

	public AntService(IBinder binder) {
	}

	public static boolean bindService(Context context, ServiceConnection connection) {
		return false;
	}

	/** 0: the service is not installed. */
	public static int getVersionCode(Context context) {
		return 0;
	}

	public AntChannelProvider getChannelProvider() {
		return provider;
	}
}
