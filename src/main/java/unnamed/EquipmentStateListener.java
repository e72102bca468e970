/*
 * Callbacks through which EquipmentManager reports equipment state; the methods that take an
 * Equipment concern additional sensors and carry their row, the others mostly the primary
 * equipment.
 */
package unnamed;

public interface EquipmentStateListener
{

    public abstract void onConnected();

    public abstract void onAdditionalConnected(Equipment equipment);

    public abstract void onMessage(String title, String message);

    /**
     * EquipmentManager calls this after every device data event it accepts, once TrainingValues
     * holds the new readings.
     */
    public abstract void onConnectFailed();

    public abstract void onAdditionalDisconnected(Equipment equipment);

    public abstract void onDisconnected();

    public abstract void onAdditionalPaused(Equipment equipment);

    public abstract void onPaused();

    public abstract void onAdditionalFailed(Equipment equipment);

    public abstract void onResumed();

    public abstract void onAdditionalDisconnectedFromAdapter(Equipment equipment);

    public abstract void onResumedFromPause();

    public abstract void onStopped();

    public abstract void onDataUpdated();

    public abstract void onLevelChanged();

    public abstract void onResistanceChanged();
}
