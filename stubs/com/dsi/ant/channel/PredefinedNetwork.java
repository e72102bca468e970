package com.dsi.ant.channel;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). ANT networks. */
public enum PredefinedNetwork {
	PUBLIC, ANT_PLUS
}
