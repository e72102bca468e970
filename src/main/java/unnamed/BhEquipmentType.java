/*
 * Fixed catalogue of three equipment kinds. Each one pairs a numeric id with a PluginState type
 * constant, a display name, an icon resource and a maximum level.
 */
package unnamed;

public enum BhEquipmentType {
    BH_BIKE(0, PluginState.BIKE, "BH Bike", DrawableIds2.equipment_bike, 7),
    BH_TREADMILL(1, PluginState.TREADMILL, "BH Treadmill", DrawableIds2.equipment_treadmill, 9),
    BH_ROWING_MACHINE(2, PluginState.ROWING, "BH Rowing Machine", DrawableIds2.equipment_rowing_machine, 30);

    public int id;
    public int equipmentType;
    public String displayName;
    public int iconRes;
    /**
     * Upper level bound for each kind: 7 for the bike, 9 for the treadmill and 30 for the rowing
     * machine.
     */
    public int maxLevel;

    BhEquipmentType(int id, int equipmentType, String displayName, int iconRes, int maxLevel) {
        this.id = id;
        this.equipmentType = equipmentType;
        this.displayName = displayName;
        this.iconRes = iconRes;
        this.maxLevel = maxLevel;
    }
}
