/*
 * Connects to an ANT+ bike power meter through the plugin, subscribes to its raw and calculated
 * data events, and turns them into power and cadence packets for dispatch. Every data receiver
 * writes into the shared powerState while holding its lock. Most of them ignore an event count
 * they have already seen. Power-only readings are stored without being sent. A packet goes out
 * when a pedal-balance event follows a new power-only event, or when a valid CTF-calculated power
 * arrives. Raw CTF data and calculated torque pass through torqueAccumulator, which feeds its
 * total back through setAccumulatedTorque.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.ICalculatedPowerReceiver;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.ICalculatedTorqueReceiver;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.IInstantaneousCadenceReceiver;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.IPedalPowerBalanceReceiver;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.IRawCrankTorqueDataReceiver;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.IRawCtfDataReceiver;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.IRawPowerOnlyDataReceiver;
import com.dsi.ant.plugins.antplus.pcc.AntPlusBikePowerPcc.IRawWheelTorqueDataReceiver;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceState;
import com.dsi.ant.plugins.antplus.pcc.defines.EventFlag;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc.IPluginAccessResultReceiver;

import java.math.BigDecimal;
import java.util.EnumSet;

public final class BikePowerSensor
  extends AntPlusSensor
{
  /**
   * Runs when the plugin answers the request made in startConnection. The connection result is
   * reported first. Then powerManager gets the new pcc even when it is null, so a failed request
   * leaves it cleared. The eight subscriptions are made only on a non-null pcc.
   */
  private final IPluginAccessResultReceiver<AntPlusBikePowerPcc> accessResultReceiver = new IPluginAccessResultReceiver<AntPlusBikePowerPcc>()
  {
    @Override
    public final void onResultReceived(AntPlusBikePowerPcc pcc, RequestAccessResult result, DeviceState state)
    {
      AntPlusBikePowerPcc bikePowerPcc = (AntPlusBikePowerPcc)pcc;
      onConnectionResult(bikePowerPcc, result, state);
      powerManager.setPcc(bikePowerPcc);
      if (bikePowerPcc != null)
      {
        logger.debug(new Object[] { "Subscribing for Raw Crank Torque Data Event" });
        bikePowerPcc.subscribeRawCrankTorqueDataEvent(crankTorqueReceiver);
        logger.debug(new Object[] { "Subscribing for Raw Wheel Torque Data Event" });
        bikePowerPcc.subscribeRawWheelTorqueDataEvent(wheelTorqueReceiver);
        logger.debug(new Object[] { "Subscribing for Raw Crank Torque Frequency (CTF) Data Event" });
        bikePowerPcc.subscribeRawCtfDataEvent(ctfDataReceiver);
        logger.debug(new Object[] { "Subscribing for Raw Power Only Data Event" });
        bikePowerPcc.subscribeRawPowerOnlyDataEvent(powerOnlyReceiver);
        logger.debug(new Object[] { "Subscribing for Pedal Power Balance Event" });
        bikePowerPcc.subscribePedalPowerBalanceEvent(pedalBalanceReceiver);
        logger.debug(new Object[] { "Subscribing for Calculated Power Event" });
        bikePowerPcc.subscribeCalculatedPowerEvent(calculatedPowerReceiver);
        logger.debug(new Object[] { "Subscribing for Calculated Torque Event" });
        bikePowerPcc.subscribeCalculatedTorqueEvent(calculatedTorqueReceiver);
        logger.debug(new Object[] { "Subscribing for Instantaneous Cadence Event" });
        bikePowerPcc.subscribeInstantaneousCadenceEvent(cadenceReceiver);
      }
    }
  };
  /**
   * Keeps crank torque data once per event count, and a repeated count leaves all state untouched.
   * The torque goes through setAccumulatedTorque tagged CRANK. crankTicks is narrowed to int into
   * crankTorquePeriod, and crankPeriod is converted by toRawValue into crankTorqueFrequency.
   * sendPowerPacket later reads these two as a pair.
   */
  final IRawCrankTorqueDataReceiver crankTorqueReceiver = new IRawCrankTorqueDataReceiver()
  {
    @Override
    public final void onNewRawCrankTorqueData(long timestamp, EnumSet<EventFlag> eventFlags, long eventCount, long crankTicks, BigDecimal crankPeriod, BigDecimal crankTorque)
    {
      synchronized (powerState)
      {
        if (eventCount != powerState.crankTorqueEventCount)
        {
          powerState.crankTorqueEventCount = eventCount;
          setAccumulatedTorque(crankTorque, TorqueSource.CRANK);
          powerState.crankTorquePeriod = ((int)crankTicks);
          powerState.crankTorqueFrequency = AntPlusSensor.toRawValue(crankPeriod);
        }
        return;
      }
    }
  };
  /**
   * Writes the same two crank fields as the crank torque receiver, using the count itself and the
   * timeStamp value, but only when the CTF event count is new. The raw data still goes to
   * torqueAccumulator on every call, repeats included, keyed by the plugin timestamp so it can be
   * paired with calculated torque.
   */
  final IRawCtfDataReceiver ctfDataReceiver = new IRawCtfDataReceiver()
  {
    @Override
    public final void onNewRawCtfData(long timestamp, EnumSet<EventFlag> eventFlags, long eventCount, BigDecimal slope, BigDecimal timeStamp, long torqueTicksStamp)
    {
      synchronized (powerState)
      {
        if (eventCount != powerState.ctfEventCount)
        {
          powerState.ctfEventCount = eventCount;
          powerState.crankTorquePeriod = ((int)eventCount);
          powerState.crankTorqueFrequency = AntPlusSensor.toRawValue(timeStamp);
        }
        torqueAccumulator.setRawCtfData(timestamp, eventCount);
        return;
      }
    }
  };
  final ICalculatedTorqueReceiver calculatedTorqueReceiver = new ICalculatedTorqueReceiver()
  {
    @Override
    public final void onNewCalculatedTorque(long timestamp, EnumSet<EventFlag> eventFlags, AntPlusBikePowerPcc.DataSource source, final BigDecimal torque)
    {
      // Only CTF-derived torque reaches the accumulator; a calibration-required source is logged
      // and dropped.
      switch (source)
      {
      case CTF_DATA: 
      case INITIAL_VALUE_CTF_DATA: 
        torqueAccumulator.setCalculatedTorque(timestamp, torque);
        break;
      case INVALID_CTF_CAL_REQ: 
        logger.debug(new Object[] { "Calibration required before torque can be calculated" });
        break;
      default: 
        // Any other source posts a getPcc call to the handler's thread instead of touching the
        // accumulator.
        handler.post(new Runnable()
        {
          @Override
          public final void run()
          {
            getPcc();
          }
        });
        break;
      }
    }
  };
  /**
   * Stores the latest power for a new event count without dispatching anything. The pedal balance
   * receiver sends the packet later, gated on this same count.
   */
  final IRawPowerOnlyDataReceiver powerOnlyReceiver = new IRawPowerOnlyDataReceiver()
  {
    @Override
    public final void onNewRawPowerOnlyData(long timestamp, EnumSet<EventFlag> eventFlags, long eventCount, int power, long accumulatedPower)
    {
      synchronized (powerState)
      {
        if (eventCount != powerState.powerOnlyEventCount)
        {
          powerState.powerOnlyEventCount = eventCount;
          powerState.instantaneousPower = power;
        }
        return;
      }
    }
  };
  final IInstantaneousCadenceReceiver cadenceReceiver = new IInstantaneousCadenceReceiver()
  {
    @Override
    public final void onNewInstantaneousCadence(long timestamp, EnumSet<EventFlag> eventFlags, AntPlusBikePowerPcc.DataSource source, int cadence)
    {
      // Cadence is only reported for power-only and wheel torque sources
      boolean report = false;
      switch (source)
      {
      case COAST_OR_STOP_DETECTED: 
      case POWER_ONLY_DATA: 
      case WHEEL_TORQUE_DATA: 
      case INITIAL_VALUE_WHEEL_TORQUE_DATA: 
      case INITIAL_VALUE_POWER_ONLY_DATA: 
        report = true;
        break;
      default: 
        break;
      }
      if (!report) {
        return;
      }
      // The packet is stamped with the wall-clock time of arrival, not with the plugin's timestamp
      // parameter.
      CrankSpeedPacket crankSpeedPacket = new CrankSpeedPacket(System.currentTimeMillis(), cadence);
      dispatchEvent(crankSpeedPacket);
    }
  };
  /**
   * Builds one packet from whatever powerState holds. Callers already hold the powerState lock,
   * and Java lets a thread re-enter it, so the whole snapshot is read consistently. Each optional
   * part is added only once its field has been received. The wheel pair and the crank pair are
   * each assigned together by their receivers, so only one field of each pair is checked.
   * instantaneousPower is still -1 if no reading has arrived.
   */
  private void sendPowerPacket()
  {
    synchronized (powerState)
    {
      CpmmStandardPacket packet = new CpmmStandardPacket(System.currentTimeMillis(), powerState.instantaneousPower);
      // The stored balance is null until the pedal receiver sees a non-negative percent, and it is
      // cleared again by a negative one.
      if (powerState.leftPedalPowerPercent != null) {
        packet.setPedalPowerBalance(powerState.pedalPowerIsCombined, powerState.leftPedalPowerPercent.floatValue());
      }
      if (powerState.accumulatedTorqueTicks != null) {
        packet.setAccumulatedTorque(powerState.accumulatedTorqueTicks.intValue(), powerState.torqueSource);
      }
      if (powerState.wheelTorqueEventValue != null) {
        packet.setWheelRevs(powerState.wheelTorqueEventValue.longValue(), powerState.wheelTorqueValue.intValue());
      }
      if (powerState.crankTorquePeriod != null) {
        packet.setCrankRevs(powerState.crankTorquePeriod.intValue(), powerState.crankTorqueFrequency.intValue());
      }
      dispatchEvent(packet);
      return;
    }
  }
  
  /**
   * Scales torque by 32 and truncates toward zero with intValue, so 1.55 becomes 49.6 and then 49.
   * The crank and wheel receivers and TorqueAccumulator all call this, so the last write wins and
   * carries its own source tag.
   */
  void setAccumulatedTorque(BigDecimal torque, TorqueSource source)
  {
    synchronized (powerState)
    {
      powerState.accumulatedTorqueTicks = Integer.valueOf(torque.multiply(new BigDecimal(32)).intValue());
      powerState.torqueSource = source;
      return;
    }
  }
  
  /**
   * powerManager is kept in a field as well as registered, because startConnection and the access
   * receiver set its pcc directly; all three helpers share sensorCallbacks.
   */
  public BikePowerSensor(Context context, AntSensorConnectionParams connectionParams, DeviceListener3 listener)
  {
    super(context, connectionParams, listener);
    registerHelper(new BikePowerHelper(sensorCallbacks));
    registerHelper(new CrankSpeedHelper(sensorCallbacks));
    powerManager = new CyclePowerMeterPcc(sensorCallbacks);
    registerHelper(powerManager);
  }
  
  /**
   * Publishes at most once per power-only event. If no new power-only count has arrived since the
   * last publish, the balance report is ignored entirely. A negative percent clears the balance.
   * Otherwise the stored left share is 100 minus the reported value, so a report of 52 stores 48.
   */
  final IPedalPowerBalanceReceiver pedalBalanceReceiver = new IPedalPowerBalanceReceiver()
  {
    @Override
    public final void onNewPedalPowerBalance(long timestamp, EnumSet<EventFlag> eventFlags, boolean combined, int pedalPowerPercent)
    {
      synchronized (powerState)
      {
        if (powerState.lastPublishedPowerEventCount != powerState.powerOnlyEventCount)
        {
          powerState.lastPublishedPowerEventCount = powerState.powerOnlyEventCount;
          if (pedalPowerPercent < 0)
          {
            powerState.pedalPowerIsCombined = false;
            powerState.leftPedalPowerPercent = null;
          }
          else
          {
            powerState.pedalPowerIsCombined = combined;
            powerState.leftPedalPowerPercent = Float.valueOf(100.0F - pedalPowerPercent);
          }
          sendPowerPacket();
        }
        return;
      }
    }
  };
  /**
   * Created on the constructing thread, so posted runnables run on that thread's Looper, which
   * that thread must have.
   */
  final Handler handler = new Handler();
  final TorqueAccumulator torqueAccumulator = new TorqueAccumulator(this);
  /**
   * Shared by all receivers and also used as their lock object.
   */
  final BikePowerState powerState = new BikePowerState(this);
  final CyclePowerMeterPcc powerManager;
  
  /**
   * Only CTF-derived power is used. The value is truncated by intValue, so -0.4 passes as 0 while
   * -1.2 becomes -1 and is logged and dropped. A valid value replaces instantaneousPower and is
   * sent at once, without the pedal balance gate.
   */
  final ICalculatedPowerReceiver calculatedPowerReceiver = new ICalculatedPowerReceiver()
  {
    @Override
    public final void onNewCalculatedPower(long timestamp, EnumSet<EventFlag> eventFlags, AntPlusBikePowerPcc.DataSource source, BigDecimal power)
    {
      switch (source)
      {
      case CTF_DATA: 
      case INITIAL_VALUE_CTF_DATA: 
      {
        int i = power.intValue();
        if (i < 0)
        {
          logger.debug(new Object[] { "Invalid calculated power (" + power + ")" });
          break;
        }
        synchronized (powerState)
        {
          powerState.instantaneousPower = i;
          sendPowerPacket();
        }
        break;
      }
      case INVALID_CTF_CAL_REQ: 
        logger.debug(new Object[] { "Calibration required before power can be calculated" });
        break;
      default: 
        handler.post(new Runnable()
        {
          @Override
          public final void run()
          {
            getPcc();
          }
        });
        break;
      }
    }
  };
  /**
   * For a new wheel event count, the torque is recorded tagged WHEEL and the count becomes
   * wheelTorqueEventValue. wheelTorqueValue is wheelPeriod times 2048, truncated, so a period of
   * 0.5 gives 1024.
   */
  final IRawWheelTorqueDataReceiver wheelTorqueReceiver = new IRawWheelTorqueDataReceiver()
  {
    @Override
    public final void onNewRawWheelTorqueData(long timestamp, EnumSet<EventFlag> eventFlags, long eventCount, long wheelTicks, BigDecimal wheelPeriod, BigDecimal wheelTorque)
    {
      synchronized (powerState)
      {
        if (eventCount != powerState.wheelTorqueEventCount)
        {
          powerState.wheelTorqueEventCount = eventCount;
          setAccumulatedTorque(wheelTorque, TorqueSource.WHEEL);
          powerState.wheelTorqueEventValue = Long.valueOf(eventCount);
          powerState.wheelTorqueValue = Integer.valueOf(wheelPeriod.multiply(new BigDecimal(2048)).intValue());
        }
        return;
      }
    }
  };
  
  /**
   * Clears the pcc first so powerManager holds none while the request is pending; the answer
   * arrives in accessResultReceiver.
   */
  @Override
  protected final void startConnection(Context context)
  {
    powerManager.setPcc((AntPlusBikePowerPcc)null);
    AntPlusBikePowerPcc.requestAccess(context, getDeviceNumber(), AntSettings.getChannelCount(context), accessResultReceiver, deviceStateReceiver);
  }
  
  /**
   * Looks the plugin connection up by class through findPcc and returns whatever it finds.
   */
  public final AntPlusBikePowerPcc getPcc()
  {
    return (AntPlusBikePowerPcc)findPcc(AntPlusBikePowerPcc.class);
  }
}
