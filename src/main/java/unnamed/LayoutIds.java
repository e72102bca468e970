/*
 * Integer layout resource identifiers; AdvancedBhFragment, BluetoothDiscoveryFragment and
 * EquipmentListAdapter inflate three of them.
 */
package unnamed;

public final class LayoutIds {
    public static final int dialog_swarm = 2130903050;
    public static final int equipment_type_manual_selection_row = 2130903053;
    public static final int fragment_advanced_bh = 2130903055;
    public static final int fragment_advanced_bh_list = 2130903056;
    public static final int fragment_advanced_iconsole = 2130903058;
    public static final int fragment_advanced_kettler = 2130903059;
    public static final int fragment_find_bh = 2130903063;
}
