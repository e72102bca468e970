/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.channel;

import android.content.Context;

import android.os.RemoteException;

/** A channel of the radio, when a run says there is one. */
public class AntChannelProvider {

	/**
	 * Never runs out of channels, unlike the real provider.
	 */
	public AntChannel acquireChannel(Context context, PredefinedNetwork network)
			throws ChannelNotAvailableException, RemoteException {
		if (!com.dsi.ant.AntSupportChecker.hasAntFeature(context)) {
			throw new ChannelNotAvailableException(ChannelNotAvailableReason.NO_ADAPTERS_EXIST);
		}
		return new AntChannel();
	}
}
