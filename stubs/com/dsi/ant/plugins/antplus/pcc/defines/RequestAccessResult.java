package com.dsi.ant.plugins.antplus.pcc.defines;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). Outcome of an access request or a search. */
public enum RequestAccessResult {
	SUCCESS, USER_CANCELLED, CHANNEL_NOT_AVAILABLE, OTHER_FAILURE, DEPENDENCY_NOT_INSTALLED, DEVICE_ALREADY_IN_USE,
	SEARCH_TIMEOUT, ALREADY_SUBSCRIBED, BAD_PARAMS, ADAPTER_NOT_DETECTED, UNRECOGNIZED
}
