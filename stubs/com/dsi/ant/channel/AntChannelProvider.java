package com.dsi.ant.channel;

import android.content.Context;

import android.os.RemoteException;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). With no adapter, no channel is available. */
public class AntChannelProvider {

	public AntChannel acquireChannel(Context context, PredefinedNetwork network)
			throws ChannelNotAvailableException, RemoteException {
		throw new ChannelNotAvailableException(ChannelNotAvailableReason.NO_ADAPTERS_EXIST);
	}
}
