/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.message.fromant;

/** The radio's firmware version: the one ANT message that the app calls. */
public class AntVersionMessage {
	private final String version;

	public AntVersionMessage(String version) {
		this.version = version;
	}

	public String getVersionString() {
		return version;
	}
}
