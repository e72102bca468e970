package com.dsi.ant.channel;

import android.content.Context;

import android.os.RemoteException;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). A channel of the radio, when a run says there is one. */
public class AntChannelProvider {

	public AntChannel acquireChannel(Context context, PredefinedNetwork network)
			throws ChannelNotAvailableException, RemoteException {
		if (!com.dsi.ant.AntSupportChecker.hasAntFeature(context)) {
			throw new ChannelNotAvailableException(ChannelNotAvailableReason.NO_ADAPTERS_EXIST);
		}
		return new AntChannel();
	}
}
