package unnamed;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Base class for device implementations.
 * <p>
 * The device routes events to the registered helpers that handle the device specific behaviour.
 */
public abstract class DeviceBase {

    private final Logger log;

    public final Context context;

    /**
     * Keyed by concrete helper class, so at most one helper per class. ConcurrentHashMap lets
     * lookups and dispatch run while helpers register.
     */
    public final Map<Class<? extends CharacteristicHelper>, CharacteristicHelper> helpers =
            new ConcurrentHashMap<Class<? extends CharacteristicHelper>, CharacteristicHelper>();

    public final ConnectionParams descriptor;

    // The listener receiving device events
    public final DeviceListener3 listener;

    public abstract void init();

    public abstract ConnectionState3 createState();

    public DeviceBase(Context context, final ConnectionParams descriptor, DeviceListener3 listener) {
        // The descriptor is required because its name feeds the logger below.
        if (descriptor == null)
            throw new IllegalArgumentException();
        this.context = context;
        this.descriptor = descriptor;
        this.listener = listener;
        log = new Logger("GenericDevice " + descriptor.getDeviceName());
    }

    /**
     * Get the device name of the device.
     *
     * @return The device name
     */
    public String getName() {
        return descriptor.getDeviceName();
    }

    // Look for a helper that supports the given data page type, and return the first matching one.
    public final CapabilityData findHelper(DataPageType dataPageType) {
        // ConcurrentHashMap has no defined iteration order. When several helpers support the same
        // page type, which one is returned is unspecified.
        for (CharacteristicHelper h : helpers.values()) {
            CapabilityData x = h.getCapabilities().contains(dataPageType) ? h : null;
            if (x != null) {
                return x;
            }
        }
        return null;
    }

    public final CharacteristicHelper getHelper(Class<? extends CharacteristicHelper> type) {
        return helpers.get(type);
    }

    public final void registerHelper(CharacteristicHelper helper) {
        // put has already replaced the earlier helper by the time the AssertionError is thrown.
        if (helpers.put(helper.getClass(), helper) != null) {
            throw new AssertionError("Helper already registered for type " + helper.getClass().getSimpleName());
        }
        log.info("registerHelper", helper.getClass().getSimpleName());
    }

    public final void dispatchEvent(Packet packet) {
        // Every helper receives every packet, so each helper must ignore packets it does not
        // handle.
        for (CharacteristicHelper helper : helpers.values()) {
            helper.handlePacket(packet);
        }
    }

}
