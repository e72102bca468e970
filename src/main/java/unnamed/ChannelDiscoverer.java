/*
 * Runs one ANT+ multi-device search for the listed bike, heart-rate and stride device types and
 * reports each found device, and later its RSSI, to the listener. Plugin callbacks store results
 * in the shared SearchState under its lock and post listener calls to a Handler. The search
 * restarts after timeouts and other failures. startPolling() opens a search and stopPolling()
 * closes it. stopPolling() also removes all pending posts, so queued notifications and delayed
 * retries are dropped too.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.dsi.ant.AntStateNotifierControl;
import com.dsi.ant.plugins.antplus.pcc.MultiDeviceSearch;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult;

import java.util.EnumSet;

final class ChannelDiscoverer extends DiscovererBase {

	static final Logger			logger				= new Logger( "AntPlusMultiDeviceSearcher" );
	static final AntNetworkType	network				= AntNetworkType.ANT_PLUS;

	/**
	 * Only these types are searched; toSensorType maps exactly these six to sensor types.
	 */
	public static final EnumSet<DeviceType>	deviceTypes			= EnumSet.of(
																DeviceType.BIKE_CADENCE,
																DeviceType.BIKE_POWER,
																DeviceType.BIKE_SPD,
																DeviceType.BIKE_SPDCAD,
																DeviceType.HEARTRATE,
																DeviceType.STRIDE_SDM
																);
	/**
	 * The same set instance as deviceTypes, not a copy.
	 */
	public static final EnumSet<DeviceType>	searchDeviceTypes	= deviceTypes;
	
	final SearchState	searchState			= new SearchState( this );
	/**
	 * Built with the no-argument constructor, so it posts to the looper of the thread that creates
	 * this discoverer.
	 */
	final Handler		handler			= new Handler();
	
	ChannelDiscoverer(Context context, DiscoveryListener listener) {
		super( context, listener );
	}
	
	@Override
	final void release() {
		// Stops the search before dropping every icon override this context may still hold.
		this.stopPolling();
		AntStateNotifierControl.cancelAllOverrideStateActive( this.context );
	}

	public static boolean isSupported( Context context ) {
		// Supported only when the installed plugin version number is at least 30000.
		return (AntPluginPcc.getInstalledPluginsVersionNumber( context ) >= 30000);
	}

	public static AntSensorType toSensorType( DeviceType deviceType ) {
		AntSensorType sensorType;
		switch (deviceType) {
			case BIKE_CADENCE:
				sensorType = AntSensorType.ANTPLUS_BIKE_CADENCE_SENSOR;
				break;
			case BIKE_POWER:
				sensorType = AntSensorType.ANTPLUS_BIKE_POWER_SENSOR;
				break;
			case BIKE_SPD:
				sensorType = AntSensorType.ANTPLUS_BIKE_SPEED_SENSOR;
				break;
			case BIKE_SPDCAD:
				sensorType = AntSensorType.ANTPLUS_COMBINED_BIKE_SPEED_CADENCE_SENSOR;
				break;
			case HEARTRATE:
				sensorType = AntSensorType.ANTPLUS_HEART_RATE_SENSOR;
				break;
			case STRIDE_SDM:
				sensorType = AntSensorType.ANTPLUS_STRIDE_SPEED_DISTANCE_MONITOR;
				break;
			default:
				sensorType = null;
				// Callers treat null as "skip this device".
				logger.debug( "Found unknown ANT sensor type: " + deviceType );
				break;
		}
		return sensorType;
	}

	private final MultiDeviceSearch.SearchCallbacks searchCallbacks = new MultiDeviceSearch.SearchCallbacks() {
		@Override
		public final void onDeviceFound( final MultiDeviceSearchResult result ) {
			// Devices of unmapped types are ignored and never enter results.
			final AntSensorType sensorType = toSensorType( result.getAntDeviceType() );
			if (sensorType != null) {
				logger.verbose( "forceAntIcon" );
				AntStateNotifierControl.overrideStateActive( ChannelDiscoverer.this.context, 0 );
				synchronized (ChannelDiscoverer.this.searchState) {
					// Results are keyed by result ID so RSSI updates, which carry only the ID, can
					// find the device.
					ChannelDiscoverer.this.searchState.results.put( result.resultID, result );
				}
				// The listener is called on the handler's thread, not the plugin callback thread.
				ChannelDiscoverer.this.handler.post( new Runnable() {
					@Override
					public final void run() {
						int antDeviceNumber = result.getAntDeviceNumber();
						result.isAlreadyConnected();
						ChannelDiscoverer.this.listener.onDeviceFound( sensorType, antDeviceNumber, result.getDeviceDisplayName() );
					}
				} );
			}
		}

		@Override
		public final void onSearchStopped( final RequestAccessResult reason ) {
			// Normal endings clear the active flag and the forced icon without a restart.
			if (RequestAccessResult.SUCCESS == reason || RequestAccessResult.USER_CANCELLED == reason) {
				logger.debug( "ANT+ scan stopped. Reason=" + reason );
				ChannelDiscoverer.this.searchState.active = false;
				logger.verbose( "clearForceAntIcon" );
				AntStateNotifierControl.cancelOverrideStateActive( ChannelDiscoverer.this.context, 0 );
			}
			else if (RequestAccessResult.SEARCH_TIMEOUT == reason) {
				// restart the search right away after a timeout
				ChannelDiscoverer.this.startSearch();
			}
			else {
				// Any other reason retries after 2000 ms; stopPolling() removes pending handler posts,
				// which cancels this retry.
				logger.debug( "ANT+ scan stopped. Reason=" + reason + ". Restarting in 2000ms" );
				logger.verbose( "clearForceAntIcon" );
				AntStateNotifierControl.cancelOverrideStateActive( ChannelDiscoverer.this.context, 0 );
				// The retry is a handler post, so stopPolling() can still cancel it before it
				// runs.
				ChannelDiscoverer.this.handler.postDelayed( new Runnable() {
					@Override
					public final void run() {
						ChannelDiscoverer.this.startSearch();
					}
				}, 2000L );
			}
		}

		@Override
		public final void onSearchStarted( MultiDeviceSearch.RssiSupport supportsRssi ) {
			// not needed
		}
	};
	
	private final MultiDeviceSearch.RssiCallback rssiCallback = new MultiDeviceSearch.RssiCallback() {
		@Override
		public final void onRssiUpdate( final int resultId, final int rssi ) {
			// The lookup happens on the handler thread under the searchState lock.
			ChannelDiscoverer.this.handler.post( new Runnable() {
				@Override
				public final void run() {
					synchronized (ChannelDiscoverer.this.searchState) {
						final MultiDeviceSearchResult result = ChannelDiscoverer.this.searchState.results.get( resultId );
						// An unknown ID is skipped, as after startSearch() has cleared results.
						// Every stored result has a mapped type, so toSensorType does not return
						// null here.
						if (result != null) {
							ChannelDiscoverer.this.listener.onRssiUpdate( rssi, toSensorType( result.getAntDeviceType() ), result.getAntDeviceNumber() );
						}
					}
				}
			} );
		}
	};

	@Override
	final boolean startPolling() {
		synchronized (this.searchState) {
			// Already active counts as success and starts no second search.
			if (this.searchState.active) {
				return true;
			}
	
			// Returns false without searching when ANT is not reported as supported.
			if (AntFeatureChecker.checkAntStatus( this.context ) != AntSupportStatus.SUPPORTED) {
				return false;
			}
			
			this.startSearch();
			
			return true;
		}
	}
	
	/**
	 * Clearing results makes IDs from an earlier search unresolvable. The call from startPolling() holds
	 * the searchState lock.
	 */
	final void startSearch() {
		this.searchState.results.clear();
		this.searchState.search = new MultiDeviceSearch( this.context, searchDeviceTypes, this.searchCallbacks, this.rssiCallback );
		this.searchState.active = true;
	}

	@Override
	final void stopPolling() {
		synchronized (this.searchState) {
			// With no search ever opened, nothing is closed and active keeps its value.
			if (this.searchState.search != null) {
				this.searchState.search.close();
				this.searchState.active = false;
			}
			// A null token removes every pending callback and message, including posted device
			// reports and delayed restarts.
			this.handler.removeCallbacksAndMessages( null );
		}
	}

	@Override
	final boolean isPolling() {
		synchronized (this.searchState) {
			return this.searchState.active;
		}
	}
	
}
