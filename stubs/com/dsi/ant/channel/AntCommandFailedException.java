/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.channel;

public class AntCommandFailedException extends Exception {
	public AntCommandFailedException(String message) {
		super(message);
	}
}
