/*
 * Obtains an ANT+ asynchronous scan controller for one sensor type. The constructor maps the type
 * to a plugin class. requestController() then finds that class's static requestAsyncScanController
 * by reflection and calls it, passing one AsyncScanResultReceiver that reports results to the
 * listener. The outcome is stored in AsyncScanState under its lock.
 */
package unnamed;

import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeCadencePcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeSpeedDistancePcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusHeartRatePcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusStrideSdmPcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusBikeSpdCadCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.AsyncScanController;

import java.lang.reflect.Method;

final class SensorAsyncScanner {

	static final Logger			logger	= new Logger( "AntPlusSensorAsyncScanner" );
	static final AntNetworkType	network	= AntNetworkType.ANT_PLUS;

	final AntSensorType					sensorType;
	final AsyncScanState				scanState	= new AsyncScanState( this );
	private final AsyncScanController.IAsyncScanResultReceiver	resultReceiver;
	/**
	 * Left null for any sensor type not listed in the constructor's switch.
	 */
	private final Class<?>					scannerClass;

	
	SensorAsyncScanner( AntSensorType sensorType, DiscoveryListener listener ) {
		this.sensorType = sensorType;
		this.resultReceiver = new AsyncScanResultReceiver( this, listener );
		Class<?> scannerClass = null;
		switch (this.sensorType) {
			case ANTPLUS_BIKE_CADENCE_SENSOR:
				scannerClass = AntPlusBikeCadencePcc.class;
				break;
			case ANTPLUS_BIKE_POWER_SENSOR:
				scannerClass = AntPlusBikePowerPcc.class;
				break;
			case ANTPLUS_BIKE_SPEED_SENSOR:
				scannerClass = AntPlusBikeSpeedDistancePcc.class;
				break;
			case ANTPLUS_COMBINED_BIKE_SPEED_CADENCE_SENSOR:
				// The combined sensor is scanned through the cadence class. The receiver then
				// keeps only results flagged as combo sensors.
				scannerClass = AntPlusBikeCadencePcc.class;
				break;
			case ANTPLUS_HEART_RATE_SENSOR:
				scannerClass = AntPlusHeartRatePcc.class;
				break;
			case ANTPLUS_STRIDE_SPEED_DISTANCE_MONITOR:
				scannerClass = AntPlusStrideSdmPcc.class;
				break;
			default:
				break;
		}
		this.scannerClass = scannerClass;
		this.scanState.ready = false;
		this.scanState.controller = null;
	}

	final boolean requestController( Context context ) {
		synchronized (this.scanState) {
			// Once ready, later calls return true without requesting again.
			if (this.scanState.ready) {
				return true;
			}
			
			Method requestScannerMethod;
			try {
				logger.debug( "Attempting requestAsyncScanController on " + this.scannerClass.getSimpleName() );
				
				// These three types use the speed/cadence overload, whose receiver parameter type
				// differs from the generic one.
				boolean isBikeSpdCadCombo = (AntSensorType.ANTPLUS_BIKE_CADENCE_SENSOR == this.sensorType) ||
											(AntSensorType.ANTPLUS_BIKE_SPEED_SENSOR == this.sensorType) ||
											(AntSensorType.ANTPLUS_COMBINED_BIKE_SPEED_CADENCE_SENSOR == this.sensorType);

				if (isBikeSpdCadCombo) {
					// Integer.TYPE matches a primitive int parameter, not Integer.
					requestScannerMethod = this.scannerClass.getMethod( "requestAsyncScanController", Context.class, Integer.TYPE, AntPlusBikeSpdCadCommonPcc.IBikeSpdCadAsyncScanResultReceiver.class );
				}
				else {
					requestScannerMethod = this.scannerClass.getMethod( "requestAsyncScanController", Context.class, Integer.TYPE, AsyncScanController.IAsyncScanResultReceiver.class );
				}
				
				try {
					logger.debug( "Requesting start scan for " + this.sensorType );
					// A null target invokes the method statically. The single receiver object fits
					// either overload because AsyncScanResultReceiver implements both interfaces.
					Object result = requestScannerMethod.invoke( null, context, AntSettings.getChannelCount( context ), this.resultReceiver );
					if (result instanceof AsyncScanController<?>) { 
						this.scanState.controller = (AsyncScanController<?>)result;
					}
					// Any non-controller result leaves ready false, so a later call tries again.
					this.scanState.ready = (this.scanState.controller != null);
				}
				catch (Exception e) {
					logger.error( "Could not process 'request scan' in ANT+ API, " + e.getMessage() );
				}
			}
			catch (Exception e) {
				logger.error( "Could not find 'request scan' in ANT+ API, " + e.getMessage() );
			}
			
			// Both failure paths log and fall through here, returning the unchanged false.
			return this.scanState.ready;
		}
	}

}
