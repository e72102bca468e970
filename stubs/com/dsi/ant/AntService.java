/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.dsi.ant.channel.AntChannelProvider;

/**
 * The radio service. With no radio, binding is refused. With a radio (AntSupportChecker.setAntFeature), a bind connects on
 * the main thread and the service announces its free channels, as the real service broadcasts them.
 */
public class AntService {

	private final AntChannelProvider provider = new AntChannelProvider();

	public AntService(IBinder binder) {
	}

	static final int CHANNELS = 8;

	public static boolean bindService(final Context context, final ServiceConnection connection) {
		if (!AntSupportChecker.hasAntFeature(context)) {
			return false;
		}
		// Unlike the real call, which binds to the installed ANT radio service, nothing is bound
		// here: the connection gets an empty Binder on the main thread, then eight free channels
		// are broadcast.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				connection.onServiceConnected(new ComponentName("com.dsi.ant.service.socket", "AntRadioService"), new Binder());
				context.sendBroadcast(new Intent("com.dsi.ant.intent.action.CHANNEL_PROVIDER_STATE_CHANGED")
						.putExtra("com.dsi.ant.intent.extra.CHANNEL_PROVIDER_NUM_CHANNELS_AVAILABLE", CHANNELS));
			}
		});
		return true;
	}

	/** 0: the service is not installed, which it is only with a radio (AntSupportChecker). */
	public static int getVersionCode(Context context) {
		return AntSupportChecker.hasAntFeature(context) ? 40800 : 0;
	}

	public AntChannelProvider getChannelProvider() {
		return provider;
	}
}
