package com.dsi.ant.channel;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). */
public class AntCommandFailedException extends Exception {
	public AntCommandFailedException(String message) {
		super(message);
	}
}
