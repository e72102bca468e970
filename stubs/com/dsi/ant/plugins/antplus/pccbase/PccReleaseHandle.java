/*
 * Stand-in for the ANT radio service and ANT+ plugins (com.dsi.ant.*: no registry serves them, and
 * there is no ANT radio here), with the members that the app calls.
 */
package com.dsi.ant.plugins.antplus.pccbase;

/** Handle of a pending or granted access; close() releases it. */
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
