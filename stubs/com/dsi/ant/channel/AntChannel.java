package com.dsi.ant.channel;

import android.os.RemoteException;

import com.dsi.ant.message.fromant.AntVersionMessage;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). A channel of the radio. */
public class AntChannel {

	public AntVersionMessage requestAntVersion() throws AntCommandFailedException, RemoteException {
		return new AntVersionMessage("stand-in");
	}

	public void release() {
	}
}
