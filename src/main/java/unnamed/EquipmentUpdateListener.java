/*
 * Callback that receives a message string published under a topic string.
 */
package unnamed;

public interface EquipmentUpdateListener {
    void onEquipmentUpdate(String topic, String message);
}
