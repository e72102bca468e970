/*
 * Feeds the AdvancedBhFragment list with one row per BhEquipmentType. The item and the id are both
 * just the position. getView finds the type whose id equals the position and fills its row: a
 * title chosen by equipmentType, "With " plus displayName, the icon, and the radio state read from
 * the fragment's selectedPosition.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

final class EquipmentListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	final AdvancedBhFragment fragment;
	
	public EquipmentListAdapter(AdvancedBhFragment fragment, Context activity) {
		super();
		this.fragment = fragment;
		mInflater = LayoutInflater.from(activity);
	}

	@Override
	public final int getCount() {
		return BhEquipmentType.values().length;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int id) {
		return id;
	}

	@Override
	public final View getView(int id, View convertView, ViewGroup parent) {
		View v = convertView;

		// Recycled rows are reused, so any field left unset below keeps the text of the row the
		// view last showed.
		if (v == null) {
			v = mInflater.inflate(LayoutIds.equipment_type_manual_selection_row,
			        parent, false);
		}
		
		BhEquipmentType entry = null;
		for (BhEquipmentType e : BhEquipmentType.values()) {
			if (e.id == id) {
				entry = e;
				break;
			}
		}
		
		// When no type has an id equal to the position, the row is returned unchanged.
		if (entry != null) {
			new StringBuilder("equipment is ").append(entry.maxLevel);
			TextView nameView = (TextView) v.findViewById(ViewIds.name);
			TextView uniqueIdView = (TextView) v.findViewById(ViewIds.uniqueId);
			ImageView networkTypeView = (ImageView) v.findViewById(ViewIds.networkType);
			int equipmentType = entry.equipmentType;
			// Types other than treadmill, bike and rowing machine get no title here.
			if (equipmentType == PluginState.TREADMILL) {
				nameView.setText(fragment.getString(StringIds2.equipmentTypeTreadmill));
			} else if (equipmentType == PluginState.BIKE) {
				nameView.setText(fragment.getString(StringIds2.equipmentTypeBike));
			} else if (equipmentType == PluginState.ROWING_MACHINE) {
				nameView.setText(fragment.getString(StringIds2.equipmentTypeRowingMachine));
			}
			uniqueIdView.setText("With " + entry.displayName);
			networkTypeView.setImageResource(entry.iconRes);
			// With no pick (-1), radio buttons are left alone. Otherwise only the matching row is
			// checked; for example, with selectedPosition 2, row 2 is checked and rows 0, 1 and 3
			// are cleared.
			if (fragment.selectedPosition != -1) {
				RadioButton choiceButton = (RadioButton) v.findViewById(ViewIds.choice);
				if (fragment.selectedPosition == id)
					choiceButton.setChecked(true);
				else
					choiceButton.setChecked(false);
			}
		}
		
		return v;
	}
}
