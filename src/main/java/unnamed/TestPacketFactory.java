/*
 * Builds test packets from broadcast intents. createIntentFilter lists the five accepted actions,
 * and createPacketFromIntent maps an intent carrying one of those actions and its extras to a
 * heart-rate, speed-and-cadence, power, foot-pod or motion packet. Where a packet constructor
 * takes a time, the current time is used. Absent extras fall back to defaults: -1 for most power
 * and cadence fields, 0 for heart rate and motion fields, and null for the optional foot-pod and
 * motion values.
 */
package unnamed;

import android.content.Intent;
import android.content.IntentFilter;

// adb shell am broadcast -a "BTLE_TEST_HRM_PACKET" --ei bpm "254"
public final class TestPacketFactory {
	private static final Logger log = new Logger("TestPacketMaker");
	
	public static IntentFilter createIntentFilter() {
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BTLE_TEST_HRM_PACKET");
		intentFilter.addAction("BTLE_TEST_CSCM_PACKET");
		intentFilter.addAction("BTLE_TEST_CPMMW_PACKET");
		intentFilter.addAction("BTLE_TEST_RSCM_PACKET");
		intentFilter.addAction("BTLE_TEST_TXMAC_PACKET");
		return intentFilter;
	}
	
	/**
	 * An unrecognized action leaves the result null; it is logged and returned as null, so callers
	 * must handle that case.
	 */
	public static Packet createPacketFromIntent(Intent intent) {
    	Packet packet = null;
		final String action = intent.getAction();
        if (action.equals("BTLE_TEST_HRM_PACKET")) {
            // A missing bpm extra gives 0.
            int bpm = intent.getIntExtra("bpm", 0);
            packet = new HeartRatePacket(bpm, System.currentTimeMillis());
        } else if (action.equals("BTLE_TEST_CSCM_PACKET")) {
            int crankRevs = intent.getIntExtra("crankRevs", -1);
            int crankRevs1024 = intent.getIntExtra("crankRevsTime1024", -1);

            // The wheel count is read as an int and widened to long for the packet.
            long wheelRevs = intent.getIntExtra("wheelRevs",-1);
            int wheelRevsTime1024 = intent.getIntExtra("wheelRevsTime1024", -1);

            packet = new CscmPacket(System.currentTimeMillis(), crankRevs, crankRevs1024, wheelRevs, wheelRevsTime1024);
        } else if (action.equals("BTLE_TEST_CPMMW_PACKET")) {
            int powerWatts = intent.getIntExtra("instantPowerWatts", -1);
            int pedalBalance = intent.getIntExtra("leftPedalPowerPercent", -1);
            int torqueNm = intent.getIntExtra("accumTorqueNm", -1);
            // Torque is scaled by 32 before being set: accumTorqueNm=5 gives 160. A missing extra
            // gives -1, which becomes -32 and fails the non-negative test below, so no torque is
            // set.
            int torque32Nm = 32*torqueNm;

            int wheelRevsTime1024, crankRevsTime1024, wheelRevs, crankRevs;
            wheelRevs = intent.getIntExtra("wheelRevs", -1);
            wheelRevsTime1024 = intent.getIntExtra("wheelRevsTime1024", -1);
            crankRevs = intent.getIntExtra("crankRevs", -1);
            crankRevsTime1024 = intent.getIntExtra("crankRevsTime1024", -1);

            CpmmWahooPacket cp = new CpmmWahooPacket (System.currentTimeMillis(), powerWatts);
            // Each optional field is set only when its extra was sent with a non-negative value; a
            // missing extra keeps the -1 default and the setter is skipped.
            if (pedalBalance >= 0) {
                cp.setPedalPowerBalance((float) pedalBalance);
            }
            if (torque32Nm >= 0) {
                cp.setAccumulatedTorque(torque32Nm);
            }
            if (crankRevs >= 0) {
                // The time is passed as read, so it is still -1 when only crankRevs was supplied.
                cp.setCrankRevs(crankRevs, crankRevsTime1024);
            }
            if (wheelRevs >= 0) {
                cp.setWheelRevs((long) wheelRevs, wheelRevsTime1024);
            }
            packet = cp;
        } else if (action.equals("BTLE_TEST_RSCM_PACKET")) {
        	// Boxed types let an absent extra stay null, distinguishing it from a sent zero or
        	// false.
        	Integer	 instantaneousCadenceRpm 	= null;
        	Integer   totalDistanceMeters 		= null;
        	Float     instantaneousSpeedMps 	= null;
        	Float   instantaneousStrideLengthMeters = null;
        	Boolean  isRunning 					= null;
        	
            // Each read is guarded by hasExtra so an absent value stays null instead of taking the
            // 0 or false default.
            if (intent.hasExtra("instantaneousCadenceRpm")) {
            	instantaneousCadenceRpm = intent.getIntExtra("instantaneousCadenceRpm", 0);
            }

            if (intent.hasExtra("totalDistanceMeters")) {
            	totalDistanceMeters = intent.getIntExtra("totalDistanceMeters", 0);
            }

            if (intent.hasExtra("instantaneousSpeedMps")) {
            	instantaneousSpeedMps = intent.getFloatExtra("instantaneousSpeedMps", 0);
            }

            if (intent.hasExtra("instantaneousStrideLengthMeters")) {
            	instantaneousStrideLengthMeters = intent.getFloatExtra("instantaneousStrideLengthMeters", 0);
            }

            if (intent.hasExtra("isRunning")) {
            	isRunning = intent.getBooleanExtra("isRunning", false);
            }

            log.info("create_RSCM_Packet instantaneousCadenceRpm=", instantaneousCadenceRpm);
            log.info("create_RSCM_Packet totalDistanceMeters=", totalDistanceMeters);
            log.info("create_RSCM_Packet instantaneousSpeedMps=", instantaneousSpeedMps);
            log.info("create_RSCM_Packet instantaneousStrideLengthMeters=", instantaneousStrideLengthMeters);
            log.info("create_RSCM_Packet isRunning=", isRunning);
            
            packet = new FootPodEvent (instantaneousCadenceRpm,  totalDistanceMeters,  instantaneousSpeedMps, instantaneousStrideLengthMeters, isRunning);
        } else if (action.equals("BTLE_TEST_TXMAC_PACKET")) {
        	// Accelerometer axes, motion count and its time default to 0 when absent. Ground
        	// contact time, tap count and vertical oscillation stay null unless sent.
        	int motionCount = 0;
        	int motionTimeMs1024 = 0;
        	
        	int accel_x = intent.getIntExtra("ma_x", 0);
        	int accel_y = intent.getIntExtra("ma_y", 0);
        	int accel_z = intent.getIntExtra("ma_z", 0);

        	motionCount = intent.getIntExtra("motionCount", motionCount);
        	motionTimeMs1024 = intent.getIntExtra("motionCountTime1024", motionTimeMs1024 );
        	Integer gctMs 			= null;
        	Integer tapCount 		= null;
        	Integer verticalOsc		= null;
            if (intent.hasExtra("gctMs")) {
            	gctMs = intent.getIntExtra("gctMs", 0);
            }

            if (intent.hasExtra("tapCount")) {
            	tapCount = intent.getIntExtra("tapCount", 0);
            }

            if (intent.hasExtra("verticalOsc")) {
            	verticalOsc = intent.getIntExtra("verticalOsc", 0);
            }

            log.info("create_TXMAC_Packet ma_x=", accel_x);
            log.info("create_TXMAC_Packet ma_y=", accel_y);
            log.info("create_TXMAC_Packet ma_z=", accel_z);
            log.info("create_TXMAC_Packet motionCount=", motionCount);
            log.info("create_TXMAC_Packet motionCountTime1024=", motionTimeMs1024);
            log.info("create_TXMAC_Packet gctMs=", gctMs);
            log.info("create_TXMAC_Packet tapCount=", tapCount);
            log.info("create_TXMAC_Packet verticalOsc=", verticalOsc);

        	packet = new MacPacket(System.currentTimeMillis(), accel_x, accel_y, accel_z, motionCount, motionTimeMs1024, gctMs, tapCount, verticalOsc);
        }

		// Logs the action and the resulting packet, including a null result.
		log.info("createPacketFromIntent", action, packet);
		return packet;
	}
}
