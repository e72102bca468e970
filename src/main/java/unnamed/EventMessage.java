package unnamed;

/**
 * An event of the smart home service (EquipmentDataListener.onEventMessage). The equipment reads
 * nothing of it.
 */
public class EventMessage {
}
