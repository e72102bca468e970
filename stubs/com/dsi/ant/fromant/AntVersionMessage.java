/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.message.fromant;

/**
 * Sits outside its package folder on purpose: the build leaves com/dsi/ant/message/** out (the
 * first commit's unused copies of the ANT messages), and this is the one message that the app calls.
 * The radio's firmware version. */
public class AntVersionMessage {
	private final String version;

	public AntVersionMessage(String version) {
		this.version = version;
	}

	public String getVersionString() {
		return version;
	}
}
