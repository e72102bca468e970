/*
 * Holds three named int constants with fixed literal values.
 */
package unnamed;

public final class LayoutResources {
    public static final int dialog_swarm = 2130903050;
    public static final int equipment_type_manual_selection_row = 2130903053;
    public static final int fragment_find_ant_plus = 2130903062;
}
