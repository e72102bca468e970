package unnamed;

/**
 * Events of a BluetoothLink to the BH machines that listen to it (BluetoothEquipment).
 */
public interface EquipmentListener2 {

    /** The machine told its kind and units: the link is ready. */
    void checkBrandConnection();

    /** Connecting failed. */
    void scheduleReconnect();

    /** The serial link is open. */
    void onStarted();

    /** The serial link was lost. */
    void onResumed();

    /** The workout on the machine's console was paused. */
    void pauseRun();

    /** The workout on the machine's console went on after a pause. */
    void resumeRun();

    /** The workout on the machine's console started. */
    void startRun();

    /** The workout on the machine's console stopped. */
    void stopRun();

    /** One reading of the machine. */
    void onDataReceived(EquipmentData data);
}
