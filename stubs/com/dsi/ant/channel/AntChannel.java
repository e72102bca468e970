/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.channel;

import android.os.RemoteException;

import com.dsi.ant.message.fromant.AntVersionMessage;

/** A channel of the radio. */
public class AntChannel {

	/**
	 * Fixed text here, where the real channel asks the radio.
	 */
	public AntVersionMessage requestAntVersion() throws AntCommandFailedException, RemoteException {
		return new AntVersionMessage("stand-in");
	}

	public void release() {
	}
}
