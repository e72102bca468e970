/*
 * Turns pressure and temperature packets into environment readings and, when pressure is present,
 * into an altitude worked out against a reference pressure. Under the lock on EnvironmentState,
 * handlePacket builds EnvironmentData, posts listener runnables and registers the Environment
 * capability. It then computes ElevationData and registers Elevation. getStandardPressure reads
 * the reference once from preferences and caches it in the state.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import java.util.concurrent.CopyOnWriteArraySet;

public class EnvironmentManager extends CharacteristicHelper
        implements ElevationMessage, EnvironmentMessage {
    private static final Logger LOG = new Logger("DWE_Helper");
    private final SharedPreferences preferences;
    /**
     * Handler() with no arguments binds to the Looper of the constructing thread, so construction
     * needs a thread with a Looper, and the posted callbacks run on that thread.
     */
    protected final Handler callbackHandler = new Handler();
    final CopyOnWriteArraySet<Object> elevationListeners = new CopyOnWriteArraySet<>();
    final CopyOnWriteArraySet<Object> environmentListeners = new CopyOnWriteArraySet<>();
    private final EnvironmentState state = new EnvironmentState((byte) 0);

    public EnvironmentManager(Context context, DeviceConnection host) {
        super(host);
        // A single store shared by all devices, in mode 0 (private).
        this.preferences = context.getSharedPreferences("DWE_Helper", 0);
    }

    @Override
    protected final void clearState() {
        this.environmentListeners.clear();
        this.elevationListeners.clear();
    }

    @Override
    public final void handlePacket(Packet packet) {
        switch (packet.type) {
            case DWE_Packet:
                synchronized (this.state) {
                    DwePressureTemperaturePacket p =
                            (DwePressureTemperaturePacket) packet;
                    Timestamp2 timestamp = Timestamp2.fromMillis(packet.timestamp);
                    Double d = p.temperature;
                    // Either field may be null; data is still built, holding a null temperature or
                    // pressure.
                    Temperature temperature = d != null ? new Temperature(d) : null;
                    Double pressureValue = p.pressure;
                    Pressure pressure =
                            pressureValue != null ? Pressure.fromNewtonsPerSquareMeter(pressureValue) : null;
                    this.state.environment = new EnvironmentData(timestamp, temperature, pressure);
                    final EnvironmentData data =
                            this.state.environment;
                    LOG.verbose("notifyEnvironmentData", data);
                    if (!this.environmentListeners.isEmpty()) {
                        this.callbackHandler.post(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        for (Object listener : EnvironmentManager.this.environmentListeners) {
                                        }
                                    }
                                });
                    }
                    // Registered even when both readings are null.
                    registerCapability(DataPageType.Environment);
                    if (pressure != null) {
                        // getStandardPressure locks the same state object, which is allowed
                        // because Java monitors are reentrant.
                        Distance altitude = PressureAltitude.altitudeFromPressure(pressure, getStandardPressure());
                        this.state.elevation = new ElevationData(timestamp, altitude);
                        final ElevationData elevationData =
                                this.state.elevation;
                        LOG.verbose("notifyElevation.Data", elevationData);
                        if (!this.elevationListeners.isEmpty()) {
                            this.callbackHandler.post(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            for (Object listener : EnvironmentManager.this.elevationListeners) {
                                            }
                                        }
                                    });
                        }
                        registerCapability(DataPageType.Elevation);
                        // Returning inside the synchronized block releases the lock.
                        return;
                    }
                    return;
                }
            default:
        }
    }

    private Pressure getStandardPressure() {
        synchronized (this.state) {
            // The value is read once and cached, so later changes to the preference do not reach
            // this instance. A stored string that is not numeric makes parseDouble throw
            // NumberFormatException.
            if (this.state.pressure == null) {
                this.state.pressure =
                        Pressure.fromNewtonsPerSquareMeter(
                                Double.parseDouble(
                                        this.preferences.getString(
                                                "standardPressure",
                                                Double.toString(
                                                        PressureAltitude.SEA_LEVEL_PRESSURE.newtonsPerSquareMeter))));
            }
            return this.state.pressure;
        }
    }
}
