/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.channel;

/** Why no channel could be had. */
public enum ChannelNotAvailableReason {
	SERVICE_INITIALIZING, ALL_CHANNELS_IN_USE, NO_ADAPTERS_EXIST, UNKNOWN
}
