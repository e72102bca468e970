/*
 * Generic equipment used to probe a device. Once the link reports a connection,
 * checkBrandConnection asks the link whether the device is a treadmill, bike or elliptical. It
 * then builds the matching equipment on the same link and address and hands it, with an interface
 * id, to equipmentListener. It sends no slope commands itself.
 */
package unnamed;

public class EquipmentDetector extends BluetoothEquipment {

    private static final String TAG = EquipmentDetector.class.getSimpleName();
    public EquipmentListener equipmentListener = null;

    public EquipmentDetector(String address) {
        super(address);

        type = PluginState.GENERIC;
    }

    /**
     * Detaches both the detection listener and the link listener, after which checkBrandConnection
     * reports nothing.
     */
    public final void clearListener() {
        equipmentListener = null;
        connection.removeListener(this);
    }

    @Override
    public final void checkBrandConnection() {
        if (connection.isConnected()) {
            if (connection.isConnected()) {
                Workout equipment = null;
                int interfaceId = 0;
                if (connection.isTreadmill()) {
                    interfaceId = 9;
                    equipment = new TreadmillEquipment(address, connection);
                } else if (connection.isBike()) {
                    interfaceId = 7;
                    equipment = new BikeEquipment(address, connection);
                } else if (connection.isElliptical()) {
                    interfaceId = 8;
                    equipment = new EllipticalEquipment(address, connection);
                }
                // The ids are 9, 7 and 8 for treadmill, bike and elliptical. An unrecognised
                // device, or a missing listener, means nothing is reported.
                if (equipment != null && this.equipmentListener != null) {
                    equipment.autoDetected = true;
                    equipmentListener.onEquipmentReady(equipment, interfaceId);
                }
            }
        }
    }

    @Override
    public final void updateSlope() {
    }
}
