package com.dsi.ant.message.fromant;

/**
 * Sits outside its package folder on purpose: the build leaves com/dsi/ant/message/** out (the
 * first commit's unused copies of the ANT messages), and this is the one message that the app calls.
 * Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). The radio's firmware version. */
public class AntVersionMessage {
	private final String version;

	public AntVersionMessage(String version) {
		this.version = version;
	}

	public String getVersionString() {
		return version;
	}
}
