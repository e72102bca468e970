package unnamed;

/*
 * Brand object with toString to show name used in a brand list
 */
public final class EquipmentBrand {
	public int id = -1;
	
	public String name = null;
	
	public EquipmentBrand(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// Lists show the name alone; it is null if the brand was constructed with null.
		return name;
	}
}
