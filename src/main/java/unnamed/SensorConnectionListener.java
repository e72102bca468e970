/*
 * Per-connection client callbacks for state changes, device errors and newly detected data pages.
 */
package unnamed;

/**
 * Interface definition for client callbacks.
 */
public interface SensorConnectionListener {

    void onCapabilityDetected(SensorConnection from, DataPageType event);

    void onError(BtleErrorCode failure);

    void onStateChanged(ConnectionState3 state);
}
