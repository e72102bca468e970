package unnamed;

/**
 * Data of a smart home device (EquipmentDataListener.onPayload). The equipment reads nothing of it.
 */
public class DataPayload {
}
