package com.dsi.ant.channel;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). Why no channel could be had. */
public enum ChannelNotAvailableReason {
	SERVICE_INITIALIZING, ALL_CHANNELS_IN_USE, NO_ADAPTERS_EXIST, UNKNOWN
}
