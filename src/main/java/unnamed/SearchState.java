/*
 * Mutable search state of one ChannelDiscoverer. That class locks this instance for results and in
 * its polling methods.
 */
package unnamed;

import android.util.SparseArray;

import com.dsi.ant.plugins.antplus.pcc.MultiDeviceSearch;
import com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult;

final class SearchState {
	
	final ChannelDiscoverer											discoverer;
	boolean															active;
	/**
	 * Maps plugin result IDs to results; startSearch() clears it for each new search.
	 */
	SparseArray<MultiDeviceSearchResult>	results;
	MultiDeviceSearch												search;
	
	SearchState( ChannelDiscoverer discoverer ) {
		this.discoverer = discoverer;
		this.active = false;
		this.results = new SparseArray<MultiDeviceSearchResult>();
	}
	
}
