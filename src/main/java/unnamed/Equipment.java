/*
 * Plain record of one equipment row plus its primary flag from the profile link, with checks that
 * sort the remote equipment id into three fixed groups.
 */
package unnamed;

final public class Equipment {
	public long id;
	public String name;
	public String connectionString;
	public boolean primary = false;
	public int jalriliaEquipmentId;
	public String uniqueId;

	public boolean isGroupOne() {
    return (jalriliaEquipmentId == 2 || jalriliaEquipmentId ==25);
	}

	public boolean isGroupTwo() {
    return (jalriliaEquipmentId == 3 || jalriliaEquipmentId == 1 || jalriliaEquipmentId == 12 || jalriliaEquipmentId == 13);
	}

	public boolean isGroupThree() {
    return (jalriliaEquipmentId == 14 || jalriliaEquipmentId == 15);
	}
}
