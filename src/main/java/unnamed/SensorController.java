/*
 * Shared base for sensor-driven workouts: connects to one sensor through a HardwareConnector,
 * keeps the connected SensorConnection and turns its capabilities into samples passed to
 * emitSample. Subclasses call createSensorManager in their constructor, attach listeners in
 * onCapabilityDetected and override onTimeout, which a 3000 ms PeriodicTask calls. Stale flags
 * shared with subclasses gate which readings are reported, and calculationMethod picks how
 * distance, speed and power are derived.
 */
package unnamed;

import android.content.Context;

public class SensorController extends Workout implements SensorConnectionListener
{
	private static final String TAG10 = SensorController.class.getSimpleName();
	protected SensorConnection dataSource;

	private HardwareConnector hardwareConnector;
	private boolean started = false;
	/**
	 * SPEED unless a subclass sets it; only SPEED enables the wheel-based distance and speed path,
	 * while CADENCE and POWER enable a one-time flush on change.
	 */
	SensorType calculationMethod= SensorType.SPEED;
	/**
	 * -1 means no baseline yet; onConnected and onUpdate restore -1, and the next matching reading
	 * becomes the baseline.
	 */
	private long initialWheelTime = -1;
	private long initialCrankTime = -1;
	private double lastPower3 = -1;
	private int distance = 0;
	/**
	 * Set after one flush so later changes do not flush again; onTick clears it unless
	 * calculationMethod is SPEED.
	 */
	private boolean stopRequested = false;
	
	protected ConnectionParams sensorInfo;
	protected long lastDataTime = 0; 
	protected int  missedCount = 0;
	protected long lastWheelTime = 0;
	
	
	
	protected final int  maxMissed = 3;
	/**
	 * Flags start true, so a stream reports nothing until its listener first clears the flag.
	 */
	protected boolean heartRateStale = true;
	protected boolean cadenceStale = true;
	protected boolean speedStale = true;
	protected boolean powerStale = true;
	
	private ConnectionState3 connectionState = ConnectionState3.DISCONNECTED;
	protected PeriodicTask periodicTask;
	private Context context;

	public SensorController(Context context, ConnectionParams info)
	{
		// Periodic check for stale sensor data
		periodicTask = new PeriodicTask(3000) {
			@Override
			protected final void onTick() {
				onTimeout();
			}
		};
		this.context = context;
		this.sensorInfo = info;
	}

	/**
	 * Must run before begin and again after any reset, because reset drops the connector and both
	 * begin and reset dereference it.
	 */
	public final void createSensorManager(HardwareCallback callback)
	{
		hardwareConnector = new HardwareConnector(context, callback);
	}

	@Override
	public final void begin()
	{
		hardwareConnector.stopDiscovery();
		hardwareConnector.requestSensorConnection(sensorInfo, this);
	}

	@Override
	public final void reset()
	{
		// Teardown order: stop the periodic check, disconnect the source, then stop discovery,
		// shut down and release the connector.
		super.reset();
		
		if(periodicTask != null) {
			periodicTask.stop();
		}

		if(dataSource != null) {
			dataSource.disconnect();
		}

		hardwareConnector.stopDiscovery();
		hardwareConnector.shutdown();
		hardwareConnector = null;
	}

	protected final SensorConnection getDataSource()
	{
		return this.dataSource;
	}

	@Override
	public final void onEnd()
	{
	}

	@Override
	public final void onUpdate()
	{
		// Clears the distance, crank, wheel and power baselines so the next readings start fresh
		// counts.
		initialWheelTime = -1;
		initialCrankTime = -1;
		lastPower3 = -1;
		distance = 0;
	}

	@Override
	public final void onTick()
	{
		if(calculationMethod != SensorType.SPEED) {
			stopRequested = false;
		}
	}

	public void onConnected(SensorConnection dataSource)
	{
		initialWheelTime = -1;
		initialCrankTime = -1;
		lastPower3 = -1;
		distance = 0;
		this.dataSource = dataSource;
		super.start2();
	}

	public final void onDisconnected(SensorConnection device)
	{
		ConnectionState3 connectionState = device.delegate.createState();
		if (connectionState != ConnectionState3.CONNECTED) {
		    super.stop();
		}
	}

	@Override
	public void onCapabilityDetected(SensorConnection connection, DataPageType capability)
	{
	}

	public void computeAndSend()
	{
		// -1 marks a value with no fresh reading; distance instead carries the last computed
		// total.
		short powerValue = -1;
		int distanceValue = distance;
		double speedValue  = -1;
		int heartRateValue = -1;
		int cadenceValue = -1;

		/* Retrieve the current level data */
		EquipmentLevel level = null;

		if(this.levels != null) {
			level = this.levels.get(this.levelIndex);
		}

		if(this.featureRequested.get(FeatureType.FEATURE_HEART_RATE) && !heartRateStale) {
			HeartrateMessage heartRate = getHeartRate();
			if(heartRate != null) {
				heartRateValue = (int) heartRate.getHeartrateData().heartrate.perMinute();
			}
		}

		// Reads cadence through dataSource directly, so dataSource must be set; in CADENCE mode
		// the first accumulated crank count is the baseline and the first higher count triggers
		// one flush.
		if(this.featureRequested.get(FeatureType.FEATURE_CADENCE) && !cadenceStale) {
			StatusListener crankRevs = (StatusListener) this.dataSource.getCapability(DataPageType.CrankRevs);
			if(crankRevs != null) {
				cadenceValue = (int) crankRevs.getStatus().crankSpeed.perMinute();

				if(this.calculationMethod == SensorType.CADENCE) {
					if(initialCrankTime == -1) {
						initialCrankTime = crankRevs.getStatus().accumulatedCrankRevs;
					} else if(initialCrankTime < crankRevs.getStatus().accumulatedCrankRevs) {
						if(!stopRequested) {
							super.flush();
							stopRequested = true;
						}
					}
				}
			}
		}
		if (this.calculationMethod == SensorType.SPEED &&
				(this.featureRequested.get(FeatureType.FEATURE_DISTANCE) || this.featureRequested.get(FeatureType.FEATURE_SPEED)) && !speedStale) {
			// speed calculation
			SpeedListener wheelRevs = (SpeedListener) this.dataSource.getCapability(DataPageType.WheelRevs);

			if (wheelRevs != null) {
				if(this.featureRequested.get(FeatureType.FEATURE_DISTANCE)) {
					/* We are keeping track of distance */
					if(initialWheelTime == -1) {
						initialWheelTime = wheelRevs.getSpeedSource().accumWheelRevs;
					}

					// Revolutions since the baseline times wheelCircumference / 1000, truncated;
					// e.g. 50 revolutions with wheelCircumference 2100 gives 105.
					distance = (int)((wheelRevs.getSpeedSource().accumWheelRevs-initialWheelTime) * (wheelCircumference / 1000.0f));

					distanceValue = distance;
				}

				if (this.featureRequested.get(FeatureType.FEATURE_SPEED)) {
					// e.g. wheelSpeed 200 per minute with wheelCircumference 2100 gives about 200
					// * 2100 * 0.00006 = 25.2.
					speedValue = wheelRevs.getSpeedSource().wheelSpeed.perMinute() * wheelCircumference * 5.999999848427251e-05;
				}
			}
		}

		if (this.featureRequested.get(FeatureType.FEATURE_POWER) && (this.calculationMethod != SensorType.POWER || !powerStale)) {
			if (this.calculationMethod == SensorType.CADENCE) {
				if(level != null && cadenceValue != -1) {
					// The cubic coefficient multiplies cadence squared; e.g. cadence 90, cubic
					// 0.01, quadratic 1 gives 81 + 90 = 171.
					powerValue = (short) (level.cubicCoefficient * Math.pow(cadenceValue, 2) + level.quadraticCoefficient * cadenceValue);
				}
			} else {
				BikePowerMessage capability = (BikePowerMessage) this.dataSource.getCapability(DataPageType.BikePower);
				if (capability != null) {
					// Have power capability, just use that
					BikePowerData bikePower = capability.getBikePower();
					powerValue = (short) bikePower.instantaneousPower.watts;

					// In POWER mode the first reading is the baseline and the first differing
					// wattage triggers one flush.
					if(this.calculationMethod == SensorType.POWER) {
						if(lastPower3 == -1) {
							lastPower3 = powerValue;
						} else if(lastPower3 != powerValue) {
							if(!stopRequested) {
								super.flush();
								stopRequested = true;
							}
						}
					}
				} else {
					// No power source: estimate power from speed using the level coefficients
					if (this.levels != null && speedValue != -1) {
						// e.g. speed 20 with coefficients 0.001, 0.01 and 1 gives 8 + 4 + 20 = 32,
						// cast to short.
						powerValue = (short) (level.cubicCoefficient * Math.pow(speedValue, 3) + level.quadraticCoefficient * Math.pow(speedValue, 2) + level.linearCoefficient * speedValue );
					}
				}
			}
		}

		// The slope field is emitted only when featureRequested maps FEATURE_SLOPE to false,
		// otherwise -1; the first argument is always -1.
		super.emitSample((short) -1, distanceValue, !this.featureRequested.get(FeatureType.FEATURE_SLOPE) ? slope : -1.0f, heartRateValue, cadenceValue, (float) speedValue, powerValue);
	}

	@Override
	public final void onStateChanged(ConnectionState3 connectionState)
	{
		new StringBuilder("onSensorConnectionStateChanged ").append(connectionState);
		this.connectionState = connectionState;
	}

	protected final HeartrateMessage getHeartRate()
	{
		// These four getters return null before any connection or when the capability is absent,
		// so callers check before use.
		return this.dataSource != null ? (HeartrateMessage) this.dataSource.getCapability(DataPageType.Heartrate) : null;
	}

	protected final StatusListener getCrankRevs()
	{
		return this.dataSource != null ? (StatusListener) this.dataSource.getCapability(DataPageType.CrankRevs) : null;
	}

	protected final SpeedListener getWheelRevs()
	{
		return this.dataSource != null ? (SpeedListener) this.dataSource.getCapability(DataPageType.WheelRevs) : null;
	}

	protected final BikePowerMessage getBikePower()
	{
		return this.dataSource != null ? (BikePowerMessage) this.dataSource.getCapability(DataPageType.BikePower) : null;
	}

	@Override
	public final void onError(BtleErrorCode flag)
	{
		// Only a lost connection stops the workout; other error codes are ignored here.
		if (flag == BtleErrorCode.BTLE_CONNECTION_LOST) {
		    super.stop();
		}
	}

	protected void onTimeout() {
	}
}
