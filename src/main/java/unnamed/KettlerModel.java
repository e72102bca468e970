/*
 * Lists the two supported machines, a bike and a rower, each carrying its index, a PluginState
 * connection type, a display name, a drawable id for its equipment icon and a type number.
 */
package unnamed;

public enum KettlerModel
{
    KETTLER_RACER_S(0, PluginState.BIKE, "Kettler Bike", DrawableIds2.equipment_bike, 27),
    KETTLER_ROWER(1, PluginState.ROWER, "Kettler Rower", DrawableIds2.equipment_rowing_machine, 28);

    public int modelIndex;
    public int connectionType;
    public String displayName;
    public int equipmentType;
    public int typeNumber;

    KettlerModel(int modelIndex, int connectionType, String displayName, int equipmentType, int typeNumber)
    {
        this.modelIndex = modelIndex;
        this.connectionType = connectionType;
        this.displayName = displayName;
        this.equipmentType = equipmentType;
        this.typeNumber = typeNumber;
    }

}
