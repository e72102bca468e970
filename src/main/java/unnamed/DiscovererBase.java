package unnamed;

import android.content.Context;

/**
 * Holds the context and listener; subclasses define searching, start, stop and release.
 */
abstract class DiscovererBase {
	
	final DiscoveryListener listener;
	final Context context;
	
	DiscovererBase( Context c, DiscoveryListener l ) {
		this.context = c;
		this.listener = l;
	}
	
	abstract boolean isSearching();

	abstract boolean start();

	abstract void stop();

	abstract void release();

}
