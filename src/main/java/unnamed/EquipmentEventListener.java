package unnamed;

/**
 * Callbacks of one piece of equipment (Workout.listener). EquipmentManager turns them into
 * EquipmentStateListener calls; the detection fragments watch a device with them while it is found.
 */
public interface EquipmentEventListener {

    /** The device is connected and running (Workout.start2). */
    void onConnected();

    /** Connecting failed or the connection was lost; a retry may follow (Workout.pause). */
    void onConnectionFailed();

    /** The device stopped or was reset (Workout.stop). */
    void onDisconnected();

    /** The machine's own workout was paused on its console. */
    void onPaused();

    /** The machine's own workout was stopped on its console. */
    void onStopped();

    /** The machine's own workout was resumed on its console. */
    void onResumed();

    /** The machine's own workout was started on its console. */
    void onDataUpdated();

    /** One sample of readings (Workout.emitSample). */
    void onDeviceEvent(DeviceEvent deviceEvent);

    /** The rider started moving: earlier values are to be dropped (Workout.flush). */
    void onLevelChanged();

    /** No radio adapter for the device was found. */
    void onResistanceChanged();

    /** A message to show, such as a missing plug-in (its name and package). */
    void onMessage(String title, String message);
}
