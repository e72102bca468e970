/*
 * Callback interface for the smart home service's link loss, device payloads and events.
 */
package unnamed;

/**
 * Further events of the smart home service to a piece of equipment: the service's link was lost,
 * a device's data, an event.
 */
public interface EquipmentDataListener {
    void restartAfterDelay();

    /**
     * deviceCode names the device whose data the payload holds.
     */
    void onPayload(String deviceCode, DataPayload payload);

    void onEventMessage(EventMessage eventMessage);
}
