/*
 * Layout id constants; CompuTrainerDiscoveryFragment inflates fragment_find_compu_trainer.
 */
package unnamed;

public final class LayoutIds3 {

    public static final int dialog_swarm = 0x7f03000a;

    public static final int equipment_type_manual_selection_row = 0x7f03000d;

    public static final int fragment_find_compu_trainer = 0x7f030019;

}
