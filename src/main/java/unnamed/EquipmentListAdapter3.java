/*
 * Fills the Kettler model list with one row per model, found by matching the row position to the
 * model's index. The title comes from the model's connection category, the subtitle from its
 * display name and the icon from its equipmentType field. The radio button follows the fragment's
 * selected position, which EquipmentItemClickListener sets.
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

final class EquipmentListAdapter3 extends BaseAdapter {
	private LayoutInflater inflater;
	final KettlerEquipmentFragment fragment;

	public EquipmentListAdapter3(KettlerEquipmentFragment kettlerEquipmentFragment, Context context) {
		this.fragment = kettlerEquipmentFragment;

		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		// The count is the number of models; a position that matches no model index is returned as
		// an unfilled row.
		return KettlerModel.values().length;
	}

	@Override
	public final Object getItem(int position) {
		return position;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = this.inflater.inflate(LayoutIds.equipment_type_manual_selection_row, parent, false);
		}

		KettlerModel[] arr$ = KettlerModel.values();
		int len$ = arr$.length;

		for (int i$ = 0; i$ < len$; ++i$) {
			KettlerModel et = arr$[i$];

			if (et.modelIndex == position) {
				new StringBuilder("equipment is ").append(et.typeNumber);
				TextView textTitle = (TextView) convertView.findViewById(ViewIds.name);
				TextView textUniqueId = (TextView) convertView.findViewById(ViewIds.uniqueId);
				ImageView ivLogo = (ImageView) convertView.findViewById(ViewIds.networkType);

				// Here the map yields 1 for bike, 2 for treadmill or 3 for rowing machine from the
				// category minus one; other entries set no title.
				switch (KettlerFragmentSwitchMap.indexMap[et.connectionType - 1]) {
				case 1:
					textTitle.setText(this.fragment.getString(StringIds2.equipmentTypeBike));
					break;
				case 2:
					textTitle.setText(this.fragment.getString(StringIds2.equipmentTypeTreadmill));
					break;
				case 3:
					textTitle.setText(this.fragment.getString(StringIds2.equipmentTypeRowingMachine));
				}

				textUniqueId.setText("With " + et.displayName);
				ivLogo.setImageResource(et.equipmentType);

				// With no selection yet (-1), the buttons are left as they are. Afterwards only
				// the selected row is checked.
				if (this.fragment.selectedPosition != -1) {
					RadioButton rbSelected = (RadioButton) convertView.findViewById(ViewIds.choice);

					if (this.fragment.selectedPosition == position)
						rbSelected.setChecked(true);
					else
						rbSelected.setChecked(false);
				}
				break;
			}
		}

		return convertView;
	}
}
