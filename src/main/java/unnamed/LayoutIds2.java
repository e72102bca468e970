/*
 * Named int ids for four layouts; as static final constants they are inlined into referencing
 * code.
 */
package unnamed;

public final class LayoutIds2
{

    public static final int dialog_swarm = 2130903050;
    public static final int equipment_type_manual_selection_row = 2130903053;
    public static final int fragment_advanced_footpod = 2130903057;
    public static final int fragment_find_btle = 2130903064;
}
