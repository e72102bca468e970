package unnamed;

/*
 * Equipment spec POJO
 */
public final class EquipmentSpec {
	public Protocol protocol;				// transport protocol
	
	public String name;						// name of the sensor or bike
	
	public String code;						// device code
	
	public int modelId;
	
	public String description;				// short description
	
	/**
	 * levelCount starts at 1 and notes at an empty string rather than null; category defaults to
	 * SPEED.
	 */
	public int levelCount = 1;					// count of levels
	
	public boolean isSelected = false;			// whether this spec is selected
	
	public String notes = "";								// additional notes
	
	public EquipmentCategory category = EquipmentCategory.SPEED;
}
