/*
 * Handles control-point response packets from a bike trainer connection, keeps their results in a
 * shared TrainerState, and sends commands such as grade, simulation and wheel-circumference
 * settings. Each command method sends its request through executeWriteCommand and then records the
 * requested value in a ValueSlot of the state. The matching response case in handlePacket later
 * retires that slot and reports the outcome. Every read and write of the state happens under the
 * state object's monitor. Once both calibration and serial-number packets have arrived,
 * calibration data is checked against a remote form and submitted once per serial.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Registers itself for the BikeTrainer data page in its constructor; the handler used for posting
 * and the connection used for commands and helpers come from ControlPointHelper.
 */
public class TrainerController extends ControlPointHelper implements TrainerListener {
    /**
     * Static, so one logger tag is shared by every controller instance.
     */
    static final Logger log = new Logger("CPMCPW_Helper");

    final Context context;
    /**
     * Keyed by trainer serial number. checkSubmitCalibration only tests whether a key is present,
     * so the stored "SUBMITTED" string is never read back.
     */
    final SharedPreferences prefs;
    /**
     * Copy-on-write, so the loops posted to the handler iterate a stable snapshot even if another
     * thread adds or removes listeners meanwhile; clearState empties it.
     */
    final CopyOnWriteArraySet<Object> listeners = new CopyOnWriteArraySet<>();
    /**
     * This single instance doubles as the lock object for every access to trainer state in this
     * class.
     */
    private final TrainerState state = new TrainerState((byte) 0);

    // Submits the calibration data once per serial number; submitted serials are remembered in prefs.
    private void checkSubmitCalibration() {
        // These locals are filled under the state lock so that the callbacks below work with fixed
        // values even if later packets replace state.calibration or state.serialNumber.
        String serial;
        int strainOffset;
        double strainSlope;
        double tempSlope;
        synchronized (this.state) {
            // Both a calibration and a serial number are required. Either packet may arrive first,
            // and handlePacket calls this method after storing each one, so whichever arrives
            // second triggers the actual check.
            if (this.state.calibration == null) {
                return;
            }
            if (this.state.serialNumber == null) {
                return;
            }
            serial = this.state.serialNumber.serialNumber;
            // The dpot reading is passed on as the integer strain offset, and both slopes are
            // widened to double for submitRecord.
            strainOffset = this.state.calibration.dpot;
            strainSlope = (double) this.state.calibration.strainGaugeSlope;
            tempSlope = (double) this.state.calibration.temperatureSlope;
        }
        // A serial already present in prefs skips the remote query entirely, so each trainer is
        // queried at most until it has been marked once.
        if (this.prefs.contains(serial)) {
            log.info("checkSubmitCalibrationData KICKR", serial, "already submitted");
            return;
        }
        log.info("checkSubmitCalibrationData KICKR", serial, "not yet submitted");
        // Final copies are needed because the anonymous callbacks below capture them.
        final int captureStrainOffset = strainOffset;
        final double captureStrainSlope = strainSlope;
        final double captureTempSlope = tempSlope;
        final String captureSerial = serial;
        // The query answers through a BooleanCallback. A null answer means no result, so nothing
        // is stored and the next calibration or serial packet retries. True means a record already
        // exists, so the serial is only marked locally. False leads to a submission.
        KickrFormSubmitter.queryRecord(serial, new BooleanCallback() {
            @Override
            public final void onResult(Boolean found) {
                log.info("checkSubmitCalibrationData onQueryComplete found=", found);
                if (found != null) {
                    if (found) {
                        // commit() writes the preference synchronously on whatever thread delivers
                        // this callback.
                        TrainerController.this.prefs.edit().putString(captureSerial, "SUBMITTED").commit();
                    } else {
                        // Sends the captured serial, slopes and strain offset; the second argument
                        // is always 0L from this call site.
                        KickrFormSubmitter.submitRecord(captureSerial, 0L, captureStrainSlope, captureTempSlope, captureStrainOffset, new SubmitCallback() {
                            @Override
                            public final void onResult(boolean success) {
                                log.info("checkSubmitCalibrationData onSubmitComplete success=", Boolean.valueOf(success));
                                // Only a successful submission marks the serial; after a failure
                                // the key stays absent, so a later trigger tries again.
                                if (success) {
                                    TrainerController.this.prefs.edit().putString(captureSerial, "SUBMITTED").commit();
                                }
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Only logs, with no listener dispatch. It is static because it touches no instance state. On
     * failure handlePacket passes Integer.MIN_VALUE as strainTicks.
     */
    private static void notifyFactoryCalibrateResponse(boolean success, int strainTicks) {
        log.info("notifyFactoryCalibrateResponse", Boolean.valueOf(success), Integer.valueOf(strainTicks));
    }

    /**
     * The notify methods share one pattern: log the result, then, only when listeners exist, post
     * a Runnable to the handler. The iteration therefore runs on the handler's thread, after
     * handlePacket has released the state lock. On failure, accelerometer is null.
     */
    private void notifyReadAccelerometerResponse(boolean success, final Accelerometer accelerometer) {
        log.info("notifyReadAcceleromoterResponse", Boolean.valueOf(success), accelerometer);
        // With no listeners registered, nothing is posted to the handler at all.
        if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (Object listener : TrainerController.this.listeners) {
                    }
                }
            });
        }
    }

    /**
     * On a successful read, data is the same packet that was just stored in state.calibration; on
     * failure it is null.
     */
    private void notifyReadCalibrationResponse(boolean success, final Calibration data) {
        log.info("notifyReadCalibrationResponse", Boolean.valueOf(success), data);
        if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (Object listener : TrainerController.this.listeners) {
                    }
                }
            });
        }
    }

    /**
     * On failure handlePacket passes Integer.MIN_VALUE here instead of a capability value.
     */
    private void notifyReadDeviceCapabilitiesResponse(boolean success, final int deviceCapabilities) {
        log.info("notifyReadDeviceCapabilitiesResponse", Boolean.valueOf(success), Integer.valueOf(deviceCapabilities));
        if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (Object listener : TrainerController.this.listeners) {
                    }
                }
            });
        }
    }

    /**
     * On success, deviceInfo is the packet now held in state.deviceInfo; on failure it is null.
     */
    private void notifyReadDeviceInfoResponse(boolean success, final DeviceInfo deviceInfo) {
        log.info("notifyReadDeviceInfoResponse", Boolean.valueOf(success), deviceInfo);
        if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (Object listener : TrainerController.this.listeners) {
                    }
                }
            });
        }
    }

    /**
     * Receives state.mode after it was overwritten from the packet, or null when the read failed.
     */
    private void notifyReadModeResponse(boolean success, final BikeMode mode) {
        log.info("notifyReadModeResponse", Boolean.valueOf(success), mode);
        if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (Object listener : TrainerController.this.listeners) {
                    }
                }
            });
        }
    }

    /**
     * On failure handlePacket passes Integer.MIN_VALUE in place of a temperature.
     */
    private void notifyReadTemperatureResponse(boolean success, final int temperature) {
        log.info("notifyReadTemperatureResponse", Boolean.valueOf(success), Integer.valueOf(temperature));
        if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (Object listener : TrainerController.this.listeners) {
                    }
                }
            });
        }
    }

    /**
     * Reached from all four mode-set responses with the mode just stored in state; any failed mode
     * change passes null.
     */
    private void notifySetBikeTrainerModeResponse(boolean success, final BikeMode mode) {
        log.info("notifySetBikeTrainerModeResponse", Boolean.valueOf(success), mode);
        if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (Object listener : TrainerController.this.listeners) {
                    }
                }
            });
        }
    }

    /**
     * Reached from both grade packet types. Only the CPMCPWR_ variant can report false, when its
     * response code is not a success.
     */
    private void notifySetGradeResponse(boolean success) {
        log.info("notifySetGradeResponse", Boolean.valueOf(success));
        if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (Object listener : TrainerController.this.listeners) {
                    }
                }
            });
        }
    }

    /**
     * Reached from both rolling-resistance packet types. The CPMCPW_ variant always reports true.
     */
    private void notifySetRollingResistanceResponse(boolean success) {
        log.info("notifySetRollingResistanceResponse", Boolean.valueOf(success));
        if (!this.listeners.isEmpty()) {
            this.handler.post(new Runnable() {
                @Override
                public final void run() {
                    for (Object listener : TrainerController.this.listeners) {
                    }
                }
            });
        }
    }

    /**
     * Mode 0 passed to getSharedPreferences is Context.MODE_PRIVATE, so the calibration file is
     * private to the app.
     */
    public TrainerController(ControlPointConnection connection, BleCharacteristic characteristic, Context context) {
        super(connection, characteristic);
        this.context = context;
        registerCapability(DataPageType.BikeTrainer);
        this.prefs = context.getSharedPreferences("CPMCPW_Helper-KickrCalibration", 0);
    }

    /**
     * Only the listener set is cleared; stored packets and ValueSlots keep their values. Holding
     * the state lock keeps this from interleaving with a handlePacket call.
     */
    @Override
    protected final void clearState() {
        synchronized (this.state) {
            this.listeners.clear();
        }
    }

    /**
     * Dispatches on packet.type while holding the state lock for the whole switch, including
     * nested notify and checkSubmitCalibration calls. Listener work is posted to the handler and
     * therefore runs later, outside the lock. Unlisted packet types are ignored.
     */
    @Override
    public final void handlePacket(Packet packet) {
        synchronized (this.state) {
            switch (packet.type) {
                // Stores the result and clears spindownActive before anything else, so the state
                // reflects completion even when the DeviceInfo helper is missing and nothing
                // further happens.
                case CPMCPW_SpindownResultPacket:
                    SpindownResult result = (SpindownResult) packet;
                    this.state.spindownResult = result;
                    this.state.spindownActive = false;
                    log.info("notifySpindownComplete", result);
                    final DeviceInfoCapability info = (DeviceInfoCapability) getConnection().getHelper(DataPageType.DeviceInfo);
                    if (info == null) {
                        log.error("notifySpindownComplete DeviceInfo capability not found. Cannot submit results");
                        break;
                    } else if (!this.listeners.isEmpty()) {
                        final SpindownResult spindownResult = result;
                        this.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                AnalyticsEvents.sendSpindownComplete(TrainerController.this.context, getConnection().getSession(), (long) spindownResult.getDistance());
                                // Missing serial or firmware values are replaced with "?", so
                                // submitSample always receives non-null strings.
                                String capturedSerial = info.getInfo(InfoKey.SERIAL_NUMBER);
                                if (capturedSerial == null) {
                                    capturedSerial = "?";
                                }
                                String capturedFirmware = info.getInfo(InfoKey.FIRMWARE_REVISION);
                                if (capturedFirmware == null) {
                                    capturedFirmware = "?";
                                }
                                AndroidFormSubmitter.submitSample(getConnection().getSession().name(), capturedSerial, spindownResult.getDistance(), spindownResult.getSpeed(), spindownResult.getCadence(), capturedFirmware);
                                for (Object listener : TrainerController.this.listeners) {
                                }
                            }
                        });
                        break;
                    } else {
                        break;
                    }
                // spindownActive follows the response code directly, so a failed start also clears
                // any previous active flag.
                case CPMCPWR_InitSpindownPacket:
                    InitSpindownPacket response = (InitSpindownPacket) packet;
                    this.state.spindownActive = response.responseCode.isSuccess();
                    if (this.state.spindownActive) {
                        log.info("notifySpindownStarted");
                        if (!this.listeners.isEmpty()) {
                            this.handler.post(new Runnable() {
                                @Override
                                public final void run() {
                                    for (Object listener : TrainerController.this.listeners) {
                                    }
                                }
                            });
                        }
                        break;
                    }
                    log.info("notifySpindownFailed");
                    if (!this.listeners.isEmpty()) {
                        this.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                for (Object listener : TrainerController.this.listeners) {
                                }
                            }
                        });
                        break;
                    }
                    break;
                // The calibration is stored before checkSubmitCalibration runs because that method
                // reads state.calibration. A failed read leaves any earlier calibration in place.
                case CPMCPWR_ReadCalibrationPacket:
                    ReadCalibrationPacket readCalibrationPacket = (ReadCalibrationPacket) packet;
                    if (readCalibrationPacket.responseCode.isSuccess()) {
                        this.state.calibration = readCalibrationPacket;
                        notifyReadCalibrationResponse(true, readCalibrationPacket);
                        checkSubmitCalibration();
                        break;
                    }
                    notifyReadCalibrationResponse(false, null);
                    break;
                case CPMCPWR_TestOpPacket:
                    TestOpPacket testOpPacket = (TestOpPacket) packet;
                    boolean success = testOpPacket.responseCode.isSuccess();
                    log.info("notifyTestOpticalResponse", Boolean.valueOf(success));
                    if (!this.listeners.isEmpty()) {
                        this.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                for (Object listener : TrainerController.this.listeners) {
                                }
                            }
                        });
                        break;
                    }
                    break;
                // The ANT radio and assign-device-info responses are only logged; no state changes
                // and no listener post.
                case CPMCPWR_EnableAntRadioPacket:
                    boolean success2 = ((EnableAntRadioPacket) packet).responseCode.isSuccess();
                    log.info("notifyEnableAntRadioResponse", Boolean.valueOf(success2));
                    break;
                case CPMCPWR_ReadDeviceInfoPacket:
                    ReadDeviceInfoPacket deviceInfoPacket = (ReadDeviceInfoPacket) packet;
                    if (deviceInfoPacket.responseCode.isSuccess()) {
                        this.state.deviceInfo = deviceInfoPacket;
                        notifyReadDeviceInfoResponse(true, deviceInfoPacket);
                        break;
                    }
                    notifyReadDeviceInfoResponse(false, null);
                    break;
                case CPMCPWR_AssignDeviceInfoPacket:
                    boolean success3 = ((AssignDeviceInfoResponse) packet).responseCode.isSuccess();
                    log.info("notifyAssignDeviceInfoResponse", Boolean.valueOf(success3));
                    break;
                case CPMCPWR_ReadDeviceCapabilitiesPacket:
                    ReadDeviceCapabilitiesPacket deviceCapabilitiesPacket = (ReadDeviceCapabilitiesPacket) packet;
                    if (deviceCapabilitiesPacket.responseCode.isSuccess()) {
                        this.state.deviceCapabilities = deviceCapabilitiesPacket;
                        notifyReadDeviceCapabilitiesResponse(true, deviceCapabilitiesPacket.deviceCapabilities);
                        break;
                    }
                    notifyReadDeviceCapabilitiesResponse(false, Integer.MIN_VALUE);
                    break;
                // The CPMCPW_ rolling-resistance packet reports success without checking a
                // response code and without retiring the slot.
                case CPMCPW_SetRollingResistancePacket:
                    notifySetRollingResistanceResponse(true);
                    break;
                case CPMCPWR_SetRollingResistancePacket:
                    final SetRollingResistancePacket setRollingResistancePacket = (SetRollingResistancePacket) packet;
                    // The slot is retired whatever the response code says; only the notification
                    // carries the success flag.
                    this.state.rollingResistance.retire();
                    notifySetRollingResistanceResponse(setRollingResistancePacket.responseCode.isSuccess());
                    break;
                // The CPMCPW_ grade packet retires the grade slot and reports success
                // unconditionally, unlike the CPMCPWR_ case below.
                case CPMCPW_SetGradePacket:
                    this.state.grade.retire();
                    notifySetGradeResponse(true);
                    break;
                case CPMCPWR_SetGradePacket:
                    // A failed grade response leaves state.grade unretired, so the pending value
                    // stays recorded.
                    if (!((SetGradePacket) packet).responseCode.isSuccess()) {
                        notifySetGradeResponse(false);
                        break;
                    }
                    this.state.grade.retire();
                    notifySetGradeResponse(true);
                    break;
                // On success the mode becomes SIM and the three slots that setSimulation fills are
                // retired together. A failure changes neither the mode nor any slot.
                case CPMCPWR_SetSimModePacket:
                    if (!((SetSimModePacket) packet).responseCode.isSuccess()) {
                        notifySetBikeTrainerModeResponse(false, null);
                        break;
                    }
                    this.state.mode = BikeMode.SIM;
                    this.state.simWindSpeed.retire();
                    this.state.rollingResistance.retire();
                    this.state.windResistance.retire();
                    notifySetBikeTrainerModeResponse(true, BikeMode.SIM);
                    break;
                // The resistance, ERG and standard cases mirror the SIM case: each switches the
                // mode and retires its own single slot only on success.
                case CPMCPWR_SetResistanceModePacket:
                    if (!((SetResistanceModePacket) packet).responseCode.isSuccess()) {
                        notifySetBikeTrainerModeResponse(false, null);
                        break;
                    }
                    this.state.mode = BikeMode.RESISTANCE;
                    this.state.resistance.retire();
                    notifySetBikeTrainerModeResponse(true, BikeMode.RESISTANCE);
                    break;
                case CPMCPWR_SetErgModePacket:
                    if (!((SetErgModePacket) packet).responseCode.isSuccess()) {
                        notifySetBikeTrainerModeResponse(false, null);
                        break;
                    }
                    this.state.mode = BikeMode.ERG;
                    this.state.ergTarget.retire();
                    notifySetBikeTrainerModeResponse(true, BikeMode.ERG);
                    break;
                case CPMCPWR_SetStandardModePacket:
                    if (!((SetStandardModePacket) packet).responseCode.isSuccess()) {
                        notifySetBikeTrainerModeResponse(false, null);
                        break;
                    }
                    this.state.mode = BikeMode.STANDARD;
                    this.state.standardPower.retire();
                    notifySetBikeTrainerModeResponse(true, BikeMode.STANDARD);
                    break;
                // The slope and temperature-slope responses retire their slot regardless of the
                // response code and are only logged, with no listener post.
                case CPMCPWR_SetSlopePacket:
                    final SetSlopePacket setSlopePacket = (SetSlopePacket) packet;
                    this.state.slope.retire();
                    boolean success4 = setSlopePacket.responseCode.isSuccess();
                    log.info("notifySetSlopeResponse", Boolean.valueOf(success4));
                    break;
                // The wind-speed, wheel-circumference and wind-resistance responses retire their
                // slot unconditionally, log the response code, and post to listeners when any
                // exist.
                case CPMCPWR_SetWindSpeedPacket:
                    final SetWindSpeedPacket setWindSpeedPacket = (SetWindSpeedPacket) packet;
                    this.state.windSpeed.retire();
                    boolean success5 = setWindSpeedPacket.responseCode.isSuccess();
                    log.info("notifySetWindSpeedResponse", Boolean.valueOf(success5));
                    if (!this.listeners.isEmpty()) {
                        this.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                for (Object listener : TrainerController.this.listeners) {
                                }
                            }
                        });
                        break;
                    }
                    break;
                case CPMCPWR_SetTempSlopePacket:
                    final SetTempSlopePacket setTempSlopePacket = (SetTempSlopePacket) packet;
                    this.state.tempSlope.retire();
                    boolean success6 = setTempSlopePacket.responseCode.isSuccess();
                    log.info("notifySetTempSlopeResponse", Boolean.valueOf(success6));
                    break;
                case CPMCPWR_SetWheelCircumferencePacket:
                    final SetWheelCircumferencePacket setWheelCircumferencePacket = (SetWheelCircumferencePacket) packet;
                    this.state.wheelCircumference.retire();
                    boolean success7 = setWheelCircumferencePacket.responseCode.isSuccess();
                    log.info("notifySetWheelCircumferenceResponse", Boolean.valueOf(success7));
                    if (!this.listeners.isEmpty()) {
                        this.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                for (Object listener : TrainerController.this.listeners) {
                                }
                            }
                        });
                        break;
                    }
                    break;
                case CPMCPWR_SetWindResistancePacket:
                    final SetWindResistancePacket setWindResistancePacket = (SetWindResistancePacket) packet;
                    this.state.windResistance.retire();
                    boolean success8 = setWindResistancePacket.responseCode.isSuccess();
                    log.info("notifySetWindResistanceResponse", Boolean.valueOf(success8));
                    if (!this.listeners.isEmpty()) {
                        this.handler.post(new Runnable() {
                            @Override
                            public final void run() {
                                for (Object listener : TrainerController.this.listeners) {
                                }
                            }
                        });
                        break;
                    }
                    break;
                // A successful factory calibration is kept in state, but
                // notifyFactoryCalibrateResponse only logs, so listeners hear nothing from this
                // case.
                case CPMCPWR_FactoryCalibratePacket:
                    FactoryCalibratePacket factoryCalibratePacket = (FactoryCalibratePacket) packet;
                    if (factoryCalibratePacket.responseCode.isSuccess()) {
                        this.state.factoryCalibration = factoryCalibratePacket;
                        notifyFactoryCalibrateResponse(true, factoryCalibratePacket.strainTicks);
                        break;
                    }
                    notifyFactoryCalibrateResponse(false, Integer.MIN_VALUE);
                    break;
                // The mode comes from the trainer itself here, replacing whatever a mode-set
                // response stored earlier.
                case CPMCPWR_ReadModePacket:
                    ReadModePacket readModePacket = (ReadModePacket) packet;
                    if (readModePacket.responseCode.isSuccess()) {
                        this.state.mode = readModePacket.bikeTrainerMode;
                        notifyReadModeResponse(true, this.state.mode);
                        break;
                    }
                    notifyReadModeResponse(false, null);
                    break;
                case CPMCPWR_ReadAccelerometerPacket:
                    ReadAccelerometerPacket accelerometerPacket = (ReadAccelerometerPacket) packet;
                    if (accelerometerPacket.responseCode.isSuccess()) {
                        this.state.accelerometer = accelerometerPacket;
                        notifyReadAccelerometerResponse(true, accelerometerPacket);
                        break;
                    }
                    notifyReadAccelerometerResponse(false, null);
                    break;
                case CPMCPWR_ReadTemperaturePacket:
                    ReadTemperaturePacket temperaturePacket = (ReadTemperaturePacket) packet;
                    if (temperaturePacket.responseCode.isSuccess()) {
                        this.state.temperature = temperaturePacket;
                        notifyReadTemperatureResponse(true, temperaturePacket.temperature);
                        break;
                    }
                    notifyReadTemperatureResponse(false, Integer.MIN_VALUE);
                    break;
                // Storing the serial, then checking, pairs with the calibration case: whichever of
                // the two arrives last starts the submission check.
                case SerialNumberPacket:
                    this.state.serialNumber = (SerialNumberPacket) packet;
                    checkSubmitCalibration();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The superclass's connect handling runs first; then a calibration read is requested. Its
     * answer arrives in the CPMCPWR_ReadCalibrationPacket case of handlePacket.
     */
    @Override
    public final void onConnected() {
        super.onConnected();
        log.info("sendGetCalibrationInfo");
        executeWriteCommand(ReadCalibrationPacket.buildRequest(), PacketType.CPMCPWR_ReadCalibrationPacket);
    }

    /**
     * Sends a wheel-circumference command with the given value and records it in
     * state.wheelCircumference. The CPMCPWR_SetWheelCircumferencePacket response later retires
     * that slot.
     */
    @Override
    public final void setErgPower(float wheelCircumference) {
        log.info("sendSetWheelCircumference", Float.valueOf(wheelCircumference));
        executeWriteCommand(SetWheelCircumferencePacket.encodeWheelCircumference(wheelCircumference), PacketType.CPMCPWR_SetWheelCircumferencePacket);
        // The pending value is written under the state lock only after the command has been handed
        // to executeWriteCommand.
        synchronized (this.state) {
            this.state.wheelCircumference.value = Float.valueOf(wheelCircumference);
        }
    }

    /**
     * Sends a grade command after a range check that includes both ends. For example, 0.05 or -1.0
     * is accepted, but 1.5 throws before anything is sent or stored. The accepted value is
     * recorded in state.grade.
     */
    @Override
    public final void setResistance(float grade) {
        log.info("sendSetSimModeGrade", Float.valueOf(grade));
        if (grade < -1.0f || grade > 1.0f) {
            throw new IllegalArgumentException("sendSetSimModeGrade Input must be between -1 & 1");
        } else {
            executeWriteCommand(SetGradePacket.encodeGrade(grade), PacketType.CPMCPWR_SetGradePacket);
            synchronized (this.state) {
                this.state.grade.value = Float.valueOf(grade);
            }
        }
    }

    /**
     * Sends all three simulation parameters in one command. The arguments are stored in
     * simWindSpeed, rollingResistance and windResistance, the same three slots the successful
     * CPMCPWR_SetSimModePacket response retires.
     */
    @Override
    public final void setSimulation(float wind, float rollingResistance, float grade) {
        log.info("sendSetSimMode", Float.valueOf(wind), Float.valueOf(rollingResistance), Float.valueOf(grade), Float.valueOf(grade));
        executeWriteCommand(SetSimModePacket.encodeSimMode(wind, rollingResistance, grade), PacketType.CPMCPWR_SetSimModePacket);
        synchronized (this.state) {
            this.state.simWindSpeed.value = Float.valueOf(wind);
            this.state.rollingResistance.value = Float.valueOf(rollingResistance);
            this.state.windResistance.value = Float.valueOf(grade);
        }
    }
}
