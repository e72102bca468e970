package com.dsi.ant.plugins.antplus.pccbase;

/** Stand-in for the ANT radio service and ANT+ plugins (not served; no ANT radio here). Handle of a pending or granted access; close() releases it. */
public class PccReleaseHandle<T extends AntPluginPcc> {

	T pcc;
	boolean closed;

	public void close() {
		closed = true;
		if (pcc != null) {
			pcc.releaseAccess();
		}
	}

	public boolean isClosed() {
		return closed;
	}
}
