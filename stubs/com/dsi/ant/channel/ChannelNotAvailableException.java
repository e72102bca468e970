/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.channel;

public class ChannelNotAvailableException extends Exception {
	public final ChannelNotAvailableReason reasonCode;

	public ChannelNotAvailableException(ChannelNotAvailableReason reasonCode) {
		super(reasonCode.name());
		this.reasonCode = reasonCode;
	}
}
