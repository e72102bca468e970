/*
 * Layout id constants. SmartHomeDiscoveryFragment inflates fragment_find_smarthome from here.
 */
package unnamed;

public final class LayoutResources2 {
	public static final int dialog_swarm = 2130903050;
	public static final int equipment_type_manual_selection_row = 2130903053;
	public static final int fragment_find_smarthome;
	static {
		fragment_find_smarthome = 2130903066;
	}
	
}
