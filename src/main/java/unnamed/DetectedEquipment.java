/*
 * Plain holder pairing a display name with a DeviceConnectionFragment, and keeping the
 * EquipmentDetectionAdvanced passed in, in a package-visible field.
 */
package unnamed;

import com.jalrilia.trainingapps.helper.profile.EquipmentDetectionAdvanced;

public final class DetectedEquipment {	
	final EquipmentDetectionAdvanced detection;
    
    public DeviceConnectionFragment equipment;

    public String name;

    public DetectedEquipment(EquipmentDetectionAdvanced detection, DeviceConnectionFragment equipment, String name) {
        this.detection = detection;
        this.equipment = equipment;
        this.name = name;
    }
}
