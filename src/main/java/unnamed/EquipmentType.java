/*
 * Lists the selectable footpod setups; each id is the list row that shows it, deviceType picks
 * that row's title, and stateCode is what a click reports and what onClickNext switches on.
 */
package unnamed;

/**
 * <p>Enumeration containing all the possible equipment types.</p>
 */
public enum EquipmentType {
  FOOTPOD_TREADMILL(0,PluginState.TREADMILL,"Footpod for Treadmill",DrawableIds.equipment_treadmill,23),
  FOOTPOD_BIKE(1,PluginState.BIKE,"Footpod for Bike",DrawableIds.equipment_bike,24);
  public int id;
  public int deviceType;
  public String label;
  public int iconResId;
  public int stateCode;

  EquipmentType(int id, int deviceType, String label, int iconResId,int code) {
    this.id=id;
    this.deviceType=deviceType;
    this.label=label;
    this.iconResId=iconResId;
    this.stateCode=code;
  }
}
