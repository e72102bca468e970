/*
 * Callbacks through which a SensorConnection reports state changes, required firmware updates and
 * its removal to the code that manages connections.
 */
package unnamed;

/**
 * Interface definition for client callbacks.
 */
public interface ConnectionLifecycleListener {

    void onConnected(SensorConnection ctxt);

    void onConnecting(SensorConnection ctxt);

    void onDisconnected(SensorConnection ctxt);

    void onDisconnecting(SensorConnection ctxt);

    void onFirmwareUpdateRequired(SensorConnection ctxt, String current, String minimum);

    void onRemoved(SensorConnection ctxt);
}
