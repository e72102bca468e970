package unnamed;

final public class Equipment {
	public long id;
	public String name;
	public String connectionString;
	public boolean primary = false;
	public int remoteEquipmentId;
	public String uniqueId;

	/**
	 * The three groups are fixed, disjoint sets of remote equipment ids, so an id matches at most
	 * one group.
	 */
	public boolean isGroupOne() {
    return (remoteEquipmentId == 2 || remoteEquipmentId ==25);
	}

	public boolean isGroupTwo() {
    return (remoteEquipmentId == 3 || remoteEquipmentId == 1 || remoteEquipmentId == 12 || remoteEquipmentId == 13);
	}

	public boolean isGroupThree() {
    return (remoteEquipmentId == 14 || remoteEquipmentId == 15);
	}
}
