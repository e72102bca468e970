package com.dsi.ant.channel;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). */
public class ChannelNotAvailableException extends Exception {
	public final ChannelNotAvailableReason reasonCode;

	public ChannelNotAvailableException(ChannelNotAvailableReason reasonCode) {
		super(reasonCode.name());
		this.reasonCode = reasonCode;
	}
}
