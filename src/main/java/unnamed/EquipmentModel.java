package unnamed;

import android.content.Context;

/*
 * Model object with toString using the equipment_model_to_string quantity string,
 * where name and levelCount are format arguments.
 */
public final class EquipmentModel {
	public int id = -1;
	
	public String name = null;
	
	private int levelCount = 1;
	private Context context = null;
	
	public EquipmentModel(Context context, int id, String name, int levelCount) {
		this.context = context;
		this.id = id;
		this.name = name;
		this.levelCount = levelCount;
	}
	
	/*
	 * (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public final String toString() {
		// levelCount picks the plural form and is also the second format argument, after name;
		// context must be non-null here.
		String s = context.getResources().getQuantityString(EquipmentStringRes.equipment_model_to_string, levelCount, name, levelCount);
		return s;
	}
	
}
