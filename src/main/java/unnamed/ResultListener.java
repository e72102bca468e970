package unnamed;

/**
 * Receives one EquipmentSpec once it is available.
 */
public interface ResultListener {
    void onResult(EquipmentSpec spec);
}
