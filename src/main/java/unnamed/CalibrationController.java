/*
 * Runs a running-speed calibration for a foot pod as a three-phase state machine (READY,
 * CALIBRATING, SENDING) whose phase and per-run data live in `session` and are guarded by its
 * monitor. The public start, stop and reset calls, timer ticks and packets from `handlePacket` all
 * become `CalibrationEvent`s passed to `dispatchEvent`, which routes each one by the current
 * phase. A start writes `defaultCurve` and waits in SENDING for the device's answer. CALIBRATING
 * then collects pod-versus-reference speed differences, derives a shifted curve after 50 samples,
 * writes it and returns to SENDING. The run finishes with SUCCESS once two such curves have been
 * confirmed.
 */
package unnamed;

import android.content.Context;
import android.location.LocationManager;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CalibrationController
extends ControlPointHelper
implements RunCalibrationFeature
{
    /**
     * Starting curve written on every start; `handlePacket` evaluates curves as coefficientA·x² +
     * coefficientB·x + coefficientC, and the controller only ever shifts coefficientC.
     */
    private static final CurveParams defaultCurve = new CurveParams(310.3D, -196.1D, 33.3D);
    private final Context context;
    private final Logger logger = new Logger("RunCalib_Helper");
    /**
     * Copy-on-write, so the runnables posted to `handler` iterate a snapshot even if listeners are
     * added or cleared at the same time.
     */
    final CopyOnWriteArrayList<Object> listeners = new CopyOnWriteArrayList();
    /**
     * Holds the phase, the active `CalibrationState` (`sampleSource`), the last result (`sink`)
     * and the MAC/MAM filters; every phase read or write synchronizes on it.
     */
    private final CalibrationSession session = new CalibrationSession((byte) 0);
    /**
     * Each tick becomes a `timer_tick` event; `setState` stops the timer on READY and starts it on
     * any other phase, and the elapsed time drives the SENDING timeout.
     */
    private final PeriodicTask timer = new PeriodicTask(1000)
    {
      @Override
      protected final void onTick()
      {
        dispatchEvent(CalibrationEvent.timer_tick, new Object[0]);
      }
    };
    
    /**
     * The superclass is built first, then any characteristic other than `TICKRX_CONTROL_POINT` is
     * rejected with an `AssertionError`.
     */
    public CalibrationController(Context paramContext, ControlPointConnection paramControlPointConnection, BleCharacteristic paramBleCharacteristic)
    {
      super(paramControlPointConnection, paramBleCharacteristic);
      if (paramBleCharacteristic.type != CharacteristicType.TICKRX_CONTROL_POINT) {
        throw new AssertionError("Unexpected characteristic " + paramBleCharacteristic.type);
      }
      this.context = paramContext;
    }
    
    /**
     * Common end of a run for every outcome: it reports the result, records it in `session.sink`,
     * releases the reference source and returns to READY, which also stops the timer.
     */
    private void finishCalibration(UpgradeResult paramUpgradeResult)
    {
      this.logger.debug(new Object[] { "goto_READY", paramUpgradeResult.name() });
      this.logger.debug(new Object[] { "notifyCalibrationStopped", paramUpgradeResult });
      if (!this.listeners.isEmpty()) {
        this.handler.post(new Runnable()
        {
          @Override
          public final void run()
          {
            // The listeners are walked without any callback being made.
            for (Object localListener : CalibrationController.this.listeners) {
            }
          }
        });
      }
      AnalyticsEvents.sendRunCalibrationResult(this.context, paramUpgradeResult);
      synchronized (this.session)
      {
        this.session.sink = paramUpgradeResult;
        // Only a `GpsConnector` that this controller created in `user_start` is stopped; a
        // caller-supplied source is left running.
        if ((this.session.sampleSource != null) && (this.session.sampleSource.fromGps)) {
          ((GpsConnector)this.session.sampleSource.source).stop();
        }
        this.session.sampleSource = null;
        setState(CalibrationPhase.READY);
        return;
      }
    }
    
    /**
     * Reads the phase once and handles CALIBRATING inline, handing READY and SENDING to helpers
     * that take the session lock. It returns null for events that have no result for the caller,
     * BUSY for a start or reset during a run, and a SUCCESS or error result for commands handled
     * in READY.
     */
    private UpgradeResult dispatchEvent(CalibrationEvent paramCalibrationEvent, Object... paramArrayOfObject)
    {
      CalibrationPhase localCalibrationPhase = getState();
      UpgradeResult localUpgradeResult;
      switch (localCalibrationPhase)
      {
      case CALIBRATING: 
        switch (paramCalibrationEvent)
        {
        case device_disconnected: 
          finishCalibration(UpgradeResult.CONNECTION_ERROR);
          localUpgradeResult = null;
          break;
        case send_calib_success: 
          logUnexpectedEvent(paramCalibrationEvent);
          localUpgradeResult = null;
          break;
        case send_calib_failed: 
          logUnexpectedEvent(paramCalibrationEvent);
          localUpgradeResult = null;
          break;
        // A second start while a run is active is refused without changing anything.
        case user_start: 
          localUpgradeResult = UpgradeResult.BUSY;
          break;
        case user_stop: 
          finishCalibration(UpgradeResult.USER_CANCELLED);
          localUpgradeResult = null;
          break;
        case timer_tick: 
          // The "Still" line is logged only when the elapsed time is an exact multiple of 5000;
          // CALIBRATING has no timeout.
          if (this.timer.getElapsedMillis() % 5000L == 0L) {
            this.logger.info(new Object[] { "Still", getState() });
          }
          localUpgradeResult = null;
          break;
        case rscm_speed: 
        synchronized (this.session)
        {
          // The phase is checked again under the session lock, as the run may have ended on
          // another thread; while it stays CALIBRATING, sampleSource is set, since
          // finishCalibration clears it only together with the move to READY.
          if (this.session.phase != CalibrationPhase.CALIBRATING)
          {
            logIgnoredEvent(paramCalibrationEvent);
            localUpgradeResult = null;
            break;
          }
          CalibrationState localCalibrationState = this.session.sampleSource;
          SpeedSample localSpeedSample = localCalibrationState.source.getSmoothnessData();
          if (localSpeedSample == null)
          {
            this.logger.warn(new Object[] { "rscm_speed refSpeedData is null" });
            localUpgradeResult = null;
            break;
          }
          // Staleness uses the absolute difference, so a reference timestamp more than 3000 ms in
          // the past or in the future is rejected.
          long l1 = localSpeedSample.time.millis;
          long l2 = Math.abs(System.currentTimeMillis() - l1);
          if (l2 > 3000L)
          {
            this.logger.error(new Object[] { "rscm_speed refSpeedData is stale ", Long.valueOf(l2), "ms" });
            localUpgradeResult = null;
            break;
          }
          Speed localReferenceSpeed = localSpeedSample.speed;
          double d1 = localReferenceSpeed.kilometersPerHour();
          // Only reference speeds from 7 to 20 km/h are used; samples outside that window are
          // dropped without being counted.
          if (d1 < 7.0D)
          {
            this.logger.error(new Object[] { "rscm_speed refSpeedKph too slow", Double.valueOf(d1) });
            localUpgradeResult = null;
            break;
          }
          if (d1 > 20.0D)
          {
            this.logger.error(new Object[] { "rscm_speed refSpeedKph too fast", Double.valueOf(d1) });
            localUpgradeResult = null;
            break;
          }
          Speed localPodSpeed = (Speed)paramArrayOfObject[0];
          // Buckets are keyed by the rounded reference speed, for example 9.6 km/h goes into
          // bucket 10, so keys lie between 7 and 20.
          int i = (int)Math.round(localReferenceSpeed.kilometersPerHour());
          SpeedBucket localSpeedBucket = localCalibrationState.buckets.get(i);
          if (localSpeedBucket == null)
          {
            localSpeedBucket = new SpeedBucket(i);
            localCalibrationState.buckets.put(i, localSpeedBucket);
          }
          // Each stored value is pod speed minus reference speed in m/s; for example, pod 3.0 and
          // reference 2.8 store 0.2.
          double d2 = localPodSpeed.metersPerSecond - localReferenceSpeed.metersPerSecond;
          DoubleSeries localDoubleSeries = localSpeedBucket.samples;
          // Oldest differences are removed first, so the bucket never holds more than `capacity`
          // values after the add.
          while (localDoubleSeries.values.size() + 1 > localDoubleSeries.capacity) {
            localDoubleSeries.values.remove(0);
          }
          localDoubleSeries.values.add(Double.valueOf(d2));
          localCalibrationState.sampleCount++;
          localCalibrationState.referenceSpeed = localReferenceSpeed;
          localCalibrationState.podSpeed = localPodSpeed;
          // Progress spans two rounds of 50 samples each; for example, roundCount 1 and
          // sampleCount 25 give j = 50 and k = 50 + 25 = 75. The cap on j keeps k at 50 per round
          // when extra samples arrive.
          int j = Math.min(100, localCalibrationState.sampleCount * 100 / 50);
          int k = localCalibrationState.roundCount * 50 + j * 50 / 100;
          Speed localPredictedSpeed = localCalibrationState.predictedSpeed;
          this.logger.debug(new Object[] { "notifyCalibrationProgress", Integer.valueOf(k), localReferenceSpeed, localPodSpeed, localPredictedSpeed });
          if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable()
            {
              @Override
              public final void run()
              {
                // The listeners are walked without any callback being made.
                for (Object localListener : CalibrationController.this.listeners) {
                }
              }
            });
          }
          // Only buckets with at least 20 differences (a non-null trimmed mean) contribute; the
          // others are skipped until they fill.
          CurveParams localCurveParams1 = localCalibrationState.curve;
          Collection<SpeedBucket> localCollection = localCalibrationState.buckets.values();
          List<SpeedBucket> localList = new ArrayList<>();
          for (SpeedBucket localBucket : localCollection) {
            if (localBucket.trimmedMean() != null) {
              localList.add(localBucket);
            }
          }
          CurveParams localCurveParams2;
          if (!localList.isEmpty())
          {
            double d3 = 0.0D;
            for (SpeedBucket localBucket : localList) {
              d3 = localBucket.trimmedMean() + d3;
            }
            double d4 = d3 / localList.size();
            // The new curve lowers coefficientC by the mean pod excess. For example, trimmed means
            // 0.2 and 0.4 give d4 = 0.3, so C 33.3 becomes 33.0, while A and B are kept.
            localCurveParams2 = new CurveParams(localCurveParams1.coefficientA, localCurveParams1.coefficientB, localCurveParams1.coefficientC - d4);
          }
          else
          {
            localCurveParams2 = null;
          }
          // Recomputed on every sample and possibly null; `handlePacket` uses it to compute
          // `predictedSpeed`.
          localCalibrationState.pendingCurve = localCurveParams2;
          // When no bucket has 20 values yet, nothing is sent, the phase stays CALIBRATING and
          // sampleCount keeps growing, so each further sample tries again.
          if (localCalibrationState.sampleCount >= 50) {
            if (localCalibrationState.pendingCurve != null)
            {
              if (sendCalibration2(localCalibrationState.pendingCurve))
              {
                this.logger.info(new Object[] { "rscm_speed sendCalibration OK", localCalibrationState.pendingCurve });
                CurveParams localSentCurve = localCalibrationState.pendingCurve;
                // The sent curve becomes the base for the next round, and the samples and buckets
                // start empty so that round measures only the new curve.
                localCalibrationState.sampleCount = 0;
                localCalibrationState.buckets.clear();
                localCalibrationState.curve = localSentCurve;
                localCalibrationState.roundCount++;
                AnalyticsEvents.sendRunCalibrationValue(this.context, localCalibrationState.pendingCurve.coefficientC);
                RunningCalibration localRunningCalibration = RunningCalibration.fromPacket(localCalibrationState.pendingCurve);
                this.logger.debug(new Object[] { "notifyAutoCalibrationSent", localRunningCalibration });
                if (!this.listeners.isEmpty()) {
                  this.handler.post(new Runnable()
                  {
                    @Override
                    public final void run()
                    {
                      // The listeners are walked without any callback being made.
                      for (Object localListener : CalibrationController.this.listeners) {
                      }
                    }
                  });
                }
                // SENDING waits for the device's answer to this write, which `handlePacket` turns
                // into `send_calib_success` or `send_calib_failed`.
                setState(CalibrationPhase.SENDING);
              }
              else
              {
                this.logger.error(new Object[] { "rscm_speed sendCalibration FAILED" });
                // A write that is not accepted ends the whole run rather than retrying.
                finishCalibration(UpgradeResult.CONNECTION_ERROR);
              }
            }
            else {
              this.logger.error(new Object[] { "rscm_speed insufficient data to create curve" });
            }
          }
          localUpgradeResult = null;
          break;
        }
        case user_reset: 
          logUnexpectedEvent(paramCalibrationEvent);
          localUpgradeResult = UpgradeResult.BUSY;
          break;
        default: 
          throw new AssertionError("Unexpected enum constant " + paramCalibrationEvent);
        }
        break;
      case READY: 
        localUpgradeResult = handleReadyEvent(paramCalibrationEvent, paramArrayOfObject);
        break;
      case SENDING: 
        localUpgradeResult = handleSendingEvent(paramCalibrationEvent);
        break;
      default: 
        throw new AssertionError("Unexpected enum constant " + localCalibrationPhase);
      }
      return localUpgradeResult;
    }
    
    /**
     * Handles events while no run is active, under the session lock; only `user_start` and
     * `user_reset` do work and return a result. Other events return null.
     */
    private UpgradeResult handleReadyEvent(CalibrationEvent paramCalibrationEvent, Object[] paramArrayOfObject)
    {
      UpgradeResult localUpgradeResult = null;
      synchronized (this.session)
      {
        switch (paramCalibrationEvent)
        {
        case device_disconnected: 
          logIgnoredEvent(paramCalibrationEvent);
          break;
        case send_calib_success: 
          logIgnoredEvent(paramCalibrationEvent);
          break;
        case send_calib_failed: 
          logUnexpectedEvent(paramCalibrationEvent);
          break;
        case user_start: 
          // The default curve is written before the activity type is set to running, and both must
          // be accepted before any run state is created. Either failure returns CONNECTION_ERROR
          // and leaves the phase at READY.
          if (sendCalibration2(defaultCurve))
          {
            this.logger.info(new Object[] { "sendSetActivityTypeRunning" });
            if (executeWriteCommand(SetActivityTypeResponse.encodeRequest(MeasureMode.RUNNING), PacketType.TXCPR_SetActivityTypePacket).isAccepted())
            {
              this.logger.info(new Object[] { "user_start sendCalibration(DEFAULT_CURVE) OK" });
              SmoothnessSource localSmoothnessSource = (SmoothnessSource)paramArrayOfObject[0];
              // A null reference from the caller means GPS is used, through a connector owned by
              // this controller.
              if (localSmoothnessSource == null)
              {
                GpsConnector localGpsConnector = new GpsConnector();
                Context localContext = this.context;
                GpsConnector.logger.info(new Object[] { "start" });
                GpsState localGpsState = localGpsConnector.state;
                boolean alreadyStarted;
                synchronized (localGpsState)
                {
                  // Location updates are requested only when the connector's state has no context
                  // yet, so a connector that has already started is not registered twice.
                  alreadyStarted = localGpsConnector.state.context != null;
                  if (!alreadyStarted) {
                    localGpsConnector.state.context = localContext;
                  }
                }
                if (!alreadyStarted) {
                  ((LocationManager)localContext.getSystemService("location")).requestLocationUpdates("gps", 0L, 0.0F, localGpsConnector.locationListener);
                }
                // fromGps true marks the source as owned here, so `finishCalibration` knows to
                // stop it.
                this.session.sampleSource = new CalibrationState(localGpsConnector, true);
              }
              else
              {
                this.session.sampleSource = new CalibrationState(localSmoothnessSource, false);
              }
              this.logger.debug(new Object[] { "notifyCalibrationStarted" });
              if (!this.listeners.isEmpty()) {
                this.handler.post(new Runnable()
                {
                  @Override
                  public final void run()
                  {
                    // The listeners are walked without any callback being made.
                    for (Object localListener : CalibrationController.this.listeners) {
                    }
                  }
                });
              }
              // The previous run's result is cleared, and the run's base curve is the default
              // curve just written.
              this.session.sink = null;
              this.session.sampleSource.curve = defaultCurve;
              setState(CalibrationPhase.SENDING);
              localUpgradeResult = UpgradeResult.SUCCESS;
              break;
            }
            this.logger.error(new Object[] { "user_start sendSetActivityTypeRunning() FAILED" });
            localUpgradeResult = UpgradeResult.CONNECTION_ERROR;
            break;
          }
          this.logger.error(new Object[] { "user_start sendCalibration(DEFAULT_CURVE) FAILED" });
          localUpgradeResult = UpgradeResult.CONNECTION_ERROR;
          break;
        case user_stop: 
          logIgnoredEvent(paramCalibrationEvent);
          break;
        case timer_tick: 
          logUnexpectedEvent(paramCalibrationEvent);
          break;
        // Speed packets can arrive at any time, so in READY they are dropped without logging.
        case rscm_speed: 
          break;
        case user_reset: 
          // Only acceptance of the write is reported here; the device's reset result arrives later
          // in `handlePacket` as `TXCPR_ResetActivityCalibrationPacket`.
          if (executeWriteCommand(ResetActivityCalibrationResponse.encodeRequest(MeasureMode.RUNNING), PacketType.TXCPR_ResetActivityCalibrationPacket).isAccepted())
          {
            this.logger.info(new Object[] { "user_reset executeWriteCommand OK" });
            localUpgradeResult = UpgradeResult.SUCCESS;
            break;
          }
          this.logger.error(new Object[] { "user_reset executeWriteCommand FAILED" });
          localUpgradeResult = UpgradeResult.CONNECTION_ERROR;
          break;
        default: 
          throw new AssertionError("Unexpected enum constant " + paramCalibrationEvent);
        }
      }
      return localUpgradeResult;
    }
    
    /**
     * Handles events while waiting for the device's answer to a curve write. `sampleSource` is
     * non-null here because SENDING is entered only after a run's state has been created.
     */
    private UpgradeResult handleSendingEvent(CalibrationEvent paramCalibrationEvent)
    {
      UpgradeResult localUpgradeResult = null;
      synchronized (this.session)
      {
        switch (paramCalibrationEvent)
        {
        case device_disconnected: 
          finishCalibration(UpgradeResult.CONNECTION_ERROR);
          break;
        case send_calib_success: 
          // roundCount counts curves sent from CALIBRATING, not the default curve. So the first
          // confirmation (roundCount 0) and the one after the first derived curve (1) go back to
          // CALIBRATING, and the one after the second (2) finishes with SUCCESS.
          if (this.session.sampleSource.roundCount >= 2) {
            finishCalibration(UpgradeResult.SUCCESS);
          } else {
            setState(CalibrationPhase.CALIBRATING);
          }
          break;
        case send_calib_failed: 
          finishCalibration(UpgradeResult.DEVICE_ERROR);
          break;
        case user_start: 
          localUpgradeResult = UpgradeResult.BUSY;
          break;
        case user_stop: 
          finishCalibration(UpgradeResult.USER_CANCELLED);
          break;
        case timer_tick: 
          long l = this.timer.getElapsedMillis();
          if (l % 5000L == 0L) {
            this.logger.info(new Object[] { "Still", getState() });
          }
          // The run times out with TIMEOUT once the timer's elapsed time exceeds 10000 ms while in
          // SENDING.
          if (l > 10000L) {
            finishCalibration(UpgradeResult.TIMEOUT);
          }
          break;
        case rscm_speed: 
          logIgnoredEvent(paramCalibrationEvent);
          break;
        case user_reset: 
          logUnexpectedEvent(paramCalibrationEvent);
          localUpgradeResult = UpgradeResult.BUSY;
          break;
        default: 
          throw new AssertionError("Unexpected enum constant " + paramCalibrationEvent);
        }
        return localUpgradeResult;
      }
    }
    
    /**
     * A null reference makes the controller use its own GPS connector; the return value is the one
     * from `handleReadyEvent`, or BUSY during a run.
     */
    @Override
    public final UpgradeResult startCalibration(SmoothnessSource reference)
    {
      return dispatchEvent(CalibrationEvent.user_start, reference);
    }
    
    @Override
    public final UpgradeResult stopCalibration()
    {
      return dispatchEvent(CalibrationEvent.user_stop);
    }
    
    @Override
    public final UpgradeResult resetCalibration()
    {
      return dispatchEvent(CalibrationEvent.user_reset);
    }
    
    private void logIgnoredEvent(CalibrationEvent paramCalibrationEvent)
    {
      this.logger.debug(new Object[] { "Ignoring event", paramCalibrationEvent, "in state", getState() });
    }
    
    private void logUnexpectedEvent(CalibrationEvent paramCalibrationEvent)
    {
      this.logger.error(new Object[] { "Unexpected event", paramCalibrationEvent, "in state", getState() });
    }
    
    /**
     * Read under the session lock so phase changes made on other threads are visible.
     */
    private CalibrationPhase getState()
    {
      synchronized (this.session)
      {
        return this.session.phase;
      }
    }
    
    /**
     * Returns the previous phase and does nothing when the phase is unchanged. Otherwise the timer
     * is stopped on READY and started on CALIBRATING or SENDING.
     */
    private CalibrationPhase setState(CalibrationPhase paramCalibrationPhase)
    {
      synchronized (this.session)
      {
        CalibrationPhase localPreviousPhase = this.session.phase;
        if (this.session.phase != paramCalibrationPhase)
        {
          this.session.phase = paramCalibrationPhase;
          this.logger.info(new Object[] { "setState", localPreviousPhase, ">>", paramCalibrationPhase });
          this.logger.debug(paramCalibrationPhase.toString());
          if (paramCalibrationPhase == CalibrationPhase.READY) {
            this.timer.stop();
          } else {
            this.timer.start(false);
          }
        }
        return localPreviousPhase;
      }
    }
    
    /**
     * Converts the curve to a `RunningCalibration` and writes its block 0 in running mode. It
     * returns only whether the write was accepted; the device's result comes later as
     * `TXCPR_SetActivityCalibrationPacket`.
     */
    private boolean sendCalibration2(CurveParams paramCurveParams)
    {
      this.logger.info(new Object[] { "sendCalibration", paramCurveParams });
      RunningCalibration localRunningCalibration = RunningCalibration.fromPacket(paramCurveParams);
      return executeWriteCommand(SetActivityCalibrationResponse.encodeRequest(MeasureMode.RUNNING, 0, localRunningCalibration.readBlock(0)), PacketType.TXCPR_SetActivityCalibrationPacket).isAccepted();
    }
    
    /**
     * Routes packets by type. MAC/MAM packets update the predicted speed of an active run, RSCM
     * speeds and calibration-write answers become events, and get/reset answers are logged and
     * notified.
     */
    @Override
    public final void handlePacket(Packet paramPacket)
    {
      switch (paramPacket.type)
      {
      case TXMAC_Packet: 
      case MAM_Packet: 
        synchronized (this.session)
        {
          // Motion packets are used only while a run holds a reference source.
          if (this.session.sampleSource == null) {
            break;
          }
          long l;
          int j;
          int i;
          if (paramPacket.type.equals(PacketType.TXMAC_Packet))
          {
            MacPacket localMacPacket = (MacPacket)paramPacket;
            l = localMacPacket.timestamp;
            i = localMacPacket.getGctMs();
            j = localMacPacket.motionCount;
          }
          else
          {
            MamPacket localMamPacket = (MamPacket)paramPacket;
            // Motion info is read as MamRunningInfo only in running mode; other activity types are
            // skipped.
            if (localMamPacket.activityType != MeasureMode.RUNNING)
            {
              this.logger.info(new Object[] { "process_MAM_Packet MAM not in running mode", localMamPacket.activityType });
              break;
            }
            MamRunningInfo localMamMotionInfo = (MamRunningInfo)localMamPacket.activityInfo;
            l = localMamPacket.timestamp;
            i = localMamMotionInfo.accumGroundContactTimeMs;
            j = localMamPacket.motionCount;
          }
          SpeedSample localSpeedSample = this.session.sampleSource.source.getSmoothnessData();
          if (localSpeedSample == null)
          {
            this.logger.warn(new Object[] { "process_MAM_Packet refSpeedData is null" });
            break;
          }
          double d1 = localSpeedSample.speed.kilometersPerHour();
          if (d1 < 7.0D)
          {
            this.logger.error(new Object[] { "process_MAM_Packet refSpeedKph too slow", Double.valueOf(d1) });
            break;
          }
          if (d1 > 20.0D)
          {
            this.logger.error(new Object[] { "process_MAM_Packet refSpeedKph too fast", Double.valueOf(d1) });
            break;
          }
          long l1 = localSpeedSample.time.millis;
          long l2 = Math.abs(System.currentTimeMillis() - l1);
          if (l2 > 3000L)
          {
            this.logger.error(new Object[] { "process_MAM_Packet refSpeedData is stale ", Long.valueOf(l2), "ms" });
            break;
          }
          // The first valid packet only seeds both accumulators, with 65535 and 255 as their third
          // arguments; prediction starts from the next packet, using each accumulator's delta.
          if (this.session.primaryFilter == null)
          {
            this.session.primaryFilter = new CodedValueAccumulator(i, l, 65535L);
            this.session.secondaryFilter = new CodedValueAccumulator(j, l, 255L);
          }
          else
          {
            this.session.primaryFilter.update(i, l);
            this.session.secondaryFilter.update(j, l);
            double d2 = this.session.primaryFilter.delta;
            double d3 = this.session.secondaryFilter.delta;
            if ((d3 > 0.0D) && (this.session.sampleSource.pendingCurve != null))
            {
              // x is the ratio of the two deltas divided by 1000. For example, d2 = 300 and d3 = 1
              // give x = 0.3, and with the default curve 310.3·0.09 − 196.1·0.3 + 33.3 ≈ 2.397
              // m/s.
              double d4 = d2 / d3 / 1000.0D;
              CurveParams localCurveParams = this.session.sampleSource.pendingCurve;
              double d5 = localCurveParams.coefficientA * d4 * d4;
              double d6 = d4 * localCurveParams.coefficientB + d5 + localCurveParams.coefficientC;
              this.session.sampleSource.predictedSpeed = Speed.fromMetersPerSecond(d6);
            }
          }
          break;
        }
      case TXCPR_SetActivityCalibrationPacket: 
        // The answer is routed through `dispatchEvent`, so its effect depends on the phase; in
        // READY a success is only logged as ignored.
        if (((SetActivityCalibrationResponse)paramPacket).isSuccess())
        {
          dispatchEvent(CalibrationEvent.send_calib_success, new Object[0]);
          break;
        }
        dispatchEvent(CalibrationEvent.send_calib_failed, new Object[0]);
        break;
      case RSCM_Packet: 
        FootPodEvent localFootPodEvent = (FootPodEvent)paramPacket;
        if (localFootPodEvent.hasSpeed())
        {
          double d = localFootPodEvent.getSpeed();
          // Zero or negative pod speeds are dropped silently; only a positive speed becomes an
          // `rscm_speed` event.
          if (d > 0.0D)
          {
            Speed localSpeed = Speed.fromMetersPerSecond(d);
            dispatchEvent(CalibrationEvent.rscm_speed, new Object[] { localSpeed });
          }
          break;
        }
        this.logger.warn(new Object[] { "processPacket rscmPacket has no speed" });
        break;
      case TXCPR_GetActivityCalibrationPacket: 
        TxcprGetActivityCalibrationPacket localGetActivityCalibrationPacket = (TxcprGetActivityCalibrationPacket)paramPacket;
        // Calibration reads for activity types other than running are ignored.
        if (localGetActivityCalibrationPacket.activityType == MeasureMode.RUNNING)
        {
          RunningCalibration localRunningCalibration = RunningCalibration.fromData(localGetActivityCalibrationPacket.data);
          boolean bool2 = localGetActivityCalibrationPacket.isSuccess();
          this.logger.debug(new Object[] { "notifyGetCalibration", Boolean.valueOf(bool2), localRunningCalibration });
          if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable()
            {
              @Override
              public final void run()
              {
                // The listeners are walked without any callback being made.
                for (Object localListener : CalibrationController.this.listeners) {
                }
              }
            });
          }
        }
        break;
      case TXCPR_ResetActivityCalibrationPacket: 
        ResetActivityCalibrationResponse localResetActivityCalibrationResponse = (ResetActivityCalibrationResponse)paramPacket;
        if (localResetActivityCalibrationResponse.activityType == MeasureMode.RUNNING)
        {
          boolean bool1 = localResetActivityCalibrationResponse.isSuccess();
          this.logger.debug(new Object[] { "notifyResetCalibration", Boolean.valueOf(bool1) });
          if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable()
            {
              @Override
              public final void run()
              {
                // The listeners are walked without any callback being made.
                for (Object localListener : CalibrationController.this.listeners) {
                }
              }
            });
          }
        }
        break;
      default: 
        break;
      }
    }
    
    /**
     * Activation is handled like a disconnect. A run in CALIBRATING or SENDING ends with
     * CONNECTION_ERROR, and in READY the event is only logged.
     */
    @Override
    protected final void onActivate()
    {
      super.onActivate();
      dispatchEvent(CalibrationEvent.device_disconnected, new Object[0]);
    }
    
    @Override
    public final void onConnected()
    {
      super.onConnected();
      // The run-calibration capability is registered only when its feature flag is on.
      if (FeatureFlags.isEnabled(Feature.CAPABILITY_RUN_CALIBRATION)) {
        registerCapability(DataPageType.RunCalibration);
      }
    }
    
    /**
     * Only the listener list is emptied; the session's phase and run data are left as they are.
     */
    @Override
    protected final void clearState()
    {
      this.listeners.clear();
    }
}
