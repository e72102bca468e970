/*
 * Callback that receives detected equipment together with its interface id.
 */
package unnamed;

public interface EquipmentListener {
    void onEquipmentReady(Workout training, int modelId);
}
