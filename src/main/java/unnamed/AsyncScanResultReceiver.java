/*
 * Forwards asynchronous ANT+ scan results to a DiscoveryListener, tagging each with the owning
 * SensorAsyncScanner's sensor type. It serves both the generic callback and the bike speed/cadence
 * callback. The speed/cadence callback filters by the combo flag, then hands the inner result to
 * the generic handler.
 */
package unnamed;

import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusBikeSpdCadCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.AsyncScanController;

final class AsyncScanResultReceiver implements AntPlusBikeSpdCadCommonPcc.IBikeSpdCadAsyncScanResultReceiver, AsyncScanController.IAsyncScanResultReceiver {

	/**
	 * Read-only here; it supplies the sensor type for results and stop logs.
	 */
	final SensorAsyncScanner		scanner;
	private final DiscoveryListener listener;
	
	public AsyncScanResultReceiver( SensorAsyncScanner scanner, DiscoveryListener listener ) {
		this.scanner = scanner;
		this.listener = listener;
	}
	
	@Override
	public final void onSearchResult( AsyncScanController.AsyncScanResultDeviceInfo deviceInfo ) {
		int antDeviceNumber = deviceInfo.getAntDeviceNumber();
		deviceInfo.isAlreadyConnected();
		this.listener.onDeviceFound( this.scanner.sensorType, antDeviceNumber, deviceInfo.getDeviceDisplayName() );
	}
	
	@Override
	public final void onSearchStopped( RequestAccessResult reason ) {
		final AntSensorType sensorType = this.scanner.sensorType;
		// Success and user cancellation are normal endings and logged at debug level; every other
		// reason is a warning.
		if (RequestAccessResult.SUCCESS != reason && RequestAccessResult.USER_CANCELLED != reason) {
			SensorAsyncScanner.logger.warn( sensorType + " scan stopped. Reason=" + reason );
		}
		else {
			SensorAsyncScanner.logger.debug( sensorType + " scan stopped. Reason=" + reason );
		}
	}

	@Override
	public final void onSearchResult( AntPlusBikeSpdCadCommonPcc.BikeSpdCadAsyncScanResultDeviceInfo deviceInfo ) {
		// A result passes only when its combo flag matches this scanner. A combo device seen by
		// the cadence scanner is dropped, and so is a lone cadence sensor seen by the combined
		// scanner.
		boolean isBikeSpdCadCombo = AntSensorType.ANTPLUS_COMBINED_BIKE_SPEED_CADENCE_SENSOR == this.scanner.sensorType;
		if (deviceInfo.isSpdAndCadComboSensor == isBikeSpdCadCombo) {
			this.onSearchResult( deviceInfo.resultInfo );
		}
	}
	
}
