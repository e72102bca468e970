package unnamed;

/**
 * Unit systems with integral id
 */
public enum UnitSystem {
	
	/**
	 * The name field is separate from Enum.name(), which returns ENGLISH or METRIC.
	 */
	ENGLISH(0, "english"), METRIC(1, "metric");
	
	private int id;
	public String name = null;
	
	private UnitSystem(int id, String name) {
		this.id = id;
		this.name = name;
	}
	
}
