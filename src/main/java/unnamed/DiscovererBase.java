/*
 * Shared base for discoverers; holds the context and listener and defines the polling lifecycle
 * that subclasses implement.
 */
package unnamed;

import android.content.Context;

abstract class DiscovererBase {
	
	final DiscoveryListener listener;
	final Context context;
	
	DiscovererBase( Context c, DiscoveryListener l ) {
		this.context = c;
		this.listener = l;
	}
	
	abstract boolean isPolling();

	abstract boolean startPolling();

	abstract void stopPolling();

	abstract void release();

	/** A restart of discovery stops the polling. */
	void onDiscoveryRestart() {
		stopPolling();
	}

}
