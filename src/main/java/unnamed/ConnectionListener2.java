/*
 * Callbacks for a disconnect, integer state changes, messages carrying a TrainerType, connection
 * on or off, and activity tagged with an EquipmentCategory.
 */
package unnamed;

public interface ConnectionListener2 {
    void onDisconnected();

    void onStateChanged(int state);

    void onMessage(TrainerType trainerType);

    void onConnectionChanged(boolean connected);

    void onDataReceived(boolean active, EquipmentCategory category);
}
