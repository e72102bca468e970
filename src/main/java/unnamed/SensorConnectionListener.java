package unnamed;

/**
 * Interface definition for client callbacks.
 */
public interface SensorConnectionListener {

    /**
     * Also called for capabilities the descriptor did not list.
     */
    void onCapabilityDetected(SensorConnection from, ActivityEvent event);

    void onError(BtleFailure failure);

    /**
     * Fires only on a real change of state.
     */
    void onStateChanged(DeviceState2 state);
}
