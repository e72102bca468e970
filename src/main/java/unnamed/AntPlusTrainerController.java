/*
 * Connects to an ANT+ fitness-equipment trainer, turns its reports into samples for the base
 * controller, and drives its resistance from the current slope. begin() requests access with three
 * receivers. On success the access receiver stores the pcc, subscribes to general data, and after
 * 2 s requests capabilities and sets the user configuration. The equipment-state receiver adds the
 * raw-trainer and capability subscriptions once per begin(). The device-state receiver starts or
 * stops the controller. Distance, speed, power and cadence are kept in shared fields so that
 * general-data and raw-trainer events both emit complete samples.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.dsi.ant.plugins.antplus.pcc.AntPlusFitnessEquipmentPcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusFitnessEquipmentPcc.Capabilities;
import com.dsi.ant.plugins.antplus.pcc.AntPlusFitnessEquipmentPcc.EquipmentState;
import com.dsi.ant.plugins.antplus.pcc.AntPlusFitnessEquipmentPcc.EquipmentType;
import com.dsi.ant.plugins.antplus.pcc.AntPlusFitnessEquipmentPcc.HeartRateDataSource;
import com.dsi.ant.plugins.antplus.pcc.AntPlusFitnessEquipmentPcc.IFitnessEquipmentStateReceiver;
import com.dsi.ant.plugins.antplus.pcc.AntPlusFitnessEquipmentPcc.UserConfiguration;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestStatus;
import com.dsi.ant.plugins.antplus.pccbase.AntPlusCommonPcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc.IDeviceStateChangeReceiver;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc.IPluginAccessResultReceiver;
import com.dsi.ant.plugins.antplus.pccbase.PccReleaseHandle;

import java.math.BigDecimal;
import java.util.EnumSet;
import java.util.Timer;
import java.util.TimerTask;

public class AntPlusTrainerController extends BaseSensorController
{

	private static final String TAG5 = AntPlusTrainerController.class.getSimpleName();
		
	public AntPlusTrainerController ( final Context c, final int sensorType )
	{
		super(c, sensorType);		

		// Slope is enabled as something this controller accepts, while distance, speed and power
		// are requested as outputs it supplies through emitSample.
		type = PluginState.ANT_PLUS_TRAINER;
		
		featureEnabled.put( FeatureType.FEATURE_SLOPE, true );
		
		featureRequested.put( FeatureType.FEATURE_DISTANCE, true);
		featureRequested.put( FeatureType.FEATURE_SPEED, true);
		featureRequested.put( FeatureType.FEATURE_POWER, true);
		
	}
		

	@Override
	public final void begin()
	{
		// Releasing the previous handle and clearing sb lets a repeated begin() start a fresh
		// connection, and the subscriptions are made again on the new pcc.
		if (rh != null) { rh.close(); }
		sb = false;
		
		rh = AntPlusFitnessEquipmentPcc.requestNewOpenAccess(context, deviceType, 0, base_IPluginAccessResultReceiver, base_IDeviceStateChangeReceiver, fReceiver);

	}

	@Override
	public final void onEnd() {}


	/**
	 * rh owns the plugin connection and is closed on begin() and reset(); pcc is null until access
	 * succeeds, so updateFeature does nothing before then.
	 */
	PccReleaseHandle<AntPlusFitnessEquipmentPcc> rh = null;
	AntPlusFitnessEquipmentPcc pcc = null;
	boolean sb = false;
	/**
	 * A distance baseline of -1 means unset: the next distance reading becomes zero, and later
	 * samples report the distance travelled since then.
	 */
	int stratDist = -1;
	int d = -1;
	float s = -1;
	/** When the slope was last sent: an unchanged slope is sent again after 10 s. */
	long st = 0;
	@Override
	public final void onTick() {}
	/**
	 * Power (i) and cadence (c) start at -1 and are only filled in by raw trainer events.
	 */
	short i = -1;
	int c = -1;
	boolean supportsTrackResistance = false;

	IPluginAccessResultReceiver<AntPlusFitnessEquipmentPcc> base_IPluginAccessResultReceiver = new IPluginAccessResultReceiver<AntPlusFitnessEquipmentPcc>()
	{
		@Override
		//Handle the result, connecting to events on success or reporting failure to user.
		public void onResultReceived(AntPlusFitnessEquipmentPcc result, RequestAccessResult resultCode, DeviceState initialDeviceState)
		{            		
			switch(resultCode)
			{
                case SUCCESS:
                    
                	pcc = result;
                    
                    pcc.subscribeGeneralFitnessEquipmentDataEvent(new AntPlusFitnessEquipmentPcc.IGeneralFitnessEquipmentDataReceiver(){
						@Override
						public void onNewGeneralFitnessEquipmentData(long estTimestamp, 
								EnumSet<EventFlag> eventFlags, BigDecimal cumulativeElapsedTime, 
								long cumulativeDistance, BigDecimal instantaneousSpeedMps, 
								boolean includesHeartRateData, int instantaneousHeartRate, 
								HeartRateDataSource heartRateDataSource)
						{
							// Each sample carries the distance relative to the baseline; for
							// example, a first reading of 1200 followed by 1250 emits 0 and then
							// 50.
							d = (int) cumulativeDistance;
							
							//speed in km/h
							s = (float)(instantaneousSpeedMps.doubleValue()*3.6);
							
								if (stratDist == -1) {stratDist = d;} // FIRST TICK																	
								
								AntPlusTrainerController.super.emitSample( (short)-1, (int)(d-stratDist), 
														slope, 
														(int)-1 , 
														c, s, i );
						}
                	});
                	                    
					// The 2000 ms delay runs on a new Timer thread, so these requests are made
					// after the result callback has returned.
					new Timer().schedule(new TimerTask(){
						@Override
						public void run() {
							pcc.requestCapabilities(r, null);
                            final UserConfiguration uc = new UserConfiguration();
                            // The two weights always add up to defaultWeight; with defaultWeight
                            // 80 and maxSlope 10, for example, the bicycle weight is 10 and the
                            // user weight is 70.
                            uc.bicycleWeight=new BigDecimal(maxSlope);
                            uc.userWeight=new BigDecimal(defaultWeight-maxSlope);
                            pcc.requestSetUserConfiguration(uc, r);
						}					
					}, 2000);
                    
                    break;
                case CHANNEL_NOT_AVAILABLE:
                    break;
                                    
                case ADAPTER_NOT_DETECTED:
                	// Only this failure and a missing dependency reach the listener; every other
                	// result code is ignored.
                	if ( listener != null ) { listener.onResistanceChanged(); }
                	break;
                case BAD_PARAMS:
                    break;
                case OTHER_FAILURE:
                    break;
                case DEPENDENCY_NOT_INSTALLED:
                    if ( listener != null ) { listener.onMessage( AntPlusFitnessEquipmentPcc.getMissingDependencyName(), AntPlusFitnessEquipmentPcc.getMissingDependencyPackageName()); }	
                    break;
                case USER_CANCELLED:
                    break;
                default:
                	break;
			}
		}
	};
	
    /**
     * Shared completion callback for every request; it ignores the returned status.
     */
    AntPlusCommonPcc.IRequestFinishedReceiver r = new AntPlusCommonPcc.IRequestFinishedReceiver(){
		@Override
		public void onNewRequestFinished(RequestStatus status)
		{
		}
	};
   
	//Receives device state changes and stops or starts the controller
	IDeviceStateChangeReceiver base_IDeviceStateChangeReceiver = new IDeviceStateChangeReceiver()
	{
	    @Override
	    public void onDeviceStateChange(final DeviceState newDeviceState)
	    {        	   
	    	new StringBuilder("ANTPLUS newdevicestate ").append(newDeviceState);
	    	
	    	// DEAD always stops the controller, while the running checks keep SEARCHING and
	    	// TRACKING from stopping or starting it twice when the state repeats.
	    	switch( newDeviceState ) {
	    		case DEAD:
	    			AntPlusTrainerController.super.stop();
	    			break;
	    		case SEARCHING:
	    			if ( running ) { AntPlusTrainerController.super.stop(); }
	    			break;
	    		case TRACKING:
	    			if ( !running ) { AntPlusTrainerController.super.start2(); }
	    			break;
	    		default:
	    			break;
	    	}
	    }
	};
	
	
	

	//Receives the equipment state; subscribes to trainer data and capabilities once a trainer is seen
	IFitnessEquipmentStateReceiver fReceiver = new IFitnessEquipmentStateReceiver(){
		@Override
		public void onNewFitnessEquipmentState(long estTimestamp, EnumSet<EventFlag> eventFlags, EquipmentType equipmentType, EquipmentState k) {
			switch(equipmentType)
			{
				case TREADMILL:
					break;
				case ELLIPTICAL:
					break;
				case BIKE:
					break;
                case TRAINER:
                	
                	// This uses pcc, so it relies on the access result having arrived first; sb
                	// makes the subscriptions happen once per begin() even though state events
                	// keep arriving.
                	if (!sb) {
                		pcc.getTrainerMethods().subscribeRawTrainerDataEvent(new AntPlusFitnessEquipmentPcc.IRawTrainerDataReceiver() {

							@Override
							public void onNewRawTrainerData(final long estTimestamp,
									EnumSet<EventFlag> eventFlag,
									final long powerAccumulated,
									final int cadence,
									final int instantaneousPower,
									final long eventCountAccumulated) {
								
								// Until the first raw trainer event arrives, samples from general
								// data carry the initial power and cadence of -1.
								i = (short)instantaneousPower;
								c = cadence;
								// The baseline is set here too, in case a raw event arrives before
								// any general data; d keeps the last value from general data.
								if (stratDist == -1) {stratDist = d;}
																
								AntPlusTrainerController.super.emitSample( (short)-1, (int)(d-stratDist),
																	slope, 
																	(int)-1,
																	c,
																	s,
																	i);
								
							}
							
						});
                		pcc.subscribeCapabilitiesEvent(new AntPlusFitnessEquipmentPcc.ICapabilitiesReceiver() {

							@Override
							public void onNewCapabilities(long estTimestamp,
									EnumSet<EventFlag> eventFlags,
									Capabilities capabilities) {
								
								// This flag decides in updateFeature whether the slope is sent as
								// track resistance or turned into a target power.
								supportsTrackResistance = capabilities.simulationModeSupport;
								
								if ( !supportsTrackResistance ) {
									((Activity)context).runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											new AlertDialog.Builder(context)
											.setMessage( StringResources.alert_dialog_fec_simulation_mode )
											.setNeutralButton("Ok", null)
											.setIcon(android.R.drawable.ic_dialog_alert)
											.show();
										}
									});
								}
								
							}
                			
                		});
                        sb = true;
                	}

                	
                    break;
                	
				case GENERAL:
					break;
				default:
					break;
			}
			
		}
	};

	/* (non-Javadoc)
	 * @see unnamed.BaseSensorController#reset()
	 */
	@Override
	public final void reset() {
		super.reset();
		
		// Closing the handle ends the plugin connection, and stop() then halts the controller
		// through the base class.
		if (rh!=null) {rh.close();}
		super.stop();

		
	}
	
	@Override
	public final void onUpdate() {
		// Clearing the baseline makes the next distance reading the new zero point.
		stratDist = -1;		
	}
	
	//sometimes set target resistance
	@Override
	public final void updateFeature(FeatureType ft, float v){
		super.updateFeature(ft, v);
		if (pcc == null) { return; }

		// The request is sent when the slope changed, or when it is unchanged and more than 10000
		// ms have passed since the last send, so a steady slope is sent again about every 10 s.
		if ( ft == FeatureType.FEATURE_SLOPE && 
				( previousSlope != slope || previousSlope == slope && System.currentTimeMillis() > st + 10000) ) {
			
			// The time is recorded before the request, so a request that cannot be made is still
			// not retried until the next change or until 10 s have passed.
			st = System.currentTimeMillis();
			
			//checks to see if the trainer supports simulation mode
			if( supportsTrackResistance ){
                if(!pcc.getTrainerMethods().requestSetTrackResistance(new BigDecimal(slope), null, r))
				{
					new StringBuilder("Request Could not be Made: ").append(slope).append(", ").append(new BigDecimal(slope));
				} else {
					new StringBuilder("Request Made: ").append(slope).append(", ").append(new BigDecimal(slope));
				}
			}
			else{
				//Map trackResistance to a target power
				int t = 0;
				// Only positive slopes make power: slope 3.5 gives (3.5*100)/2 = 175, truncated to
				// an int, while zero or negative slopes give 0.
				if (slope > 0) { 
					t = (int) ((slope*100)/2); 
				}
				if(!pcc.getTrainerMethods().requestSetTargetPower(new BigDecimal(t), r))
				{
					new StringBuilder("Request Could not be Made targetPower: ").append(t).append(", ").append(slope).append(" , ").append(new BigDecimal(t));
				} else {
					new StringBuilder("Request Made targetPower: ").append(t).append(", ").append(slope).append(", ").append(new BigDecimal(t));
				}
			}
		}
	}

}
