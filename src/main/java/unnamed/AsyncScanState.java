/*
 * Controller state for one scanner; ready becomes true only once a non-null controller is stored.
 */
package unnamed;

import com.dsi.ant.plugins.antplus.pccbase.AsyncScanController;

final class AsyncScanState {
	
	final SensorAsyncScanner	scanner;
	AsyncScanController<?>	controller;
	boolean					ready;
	
	AsyncScanState( SensorAsyncScanner scanner ) {
		this.scanner = scanner;
	}
	
}
