/*
 * Fills the manual selection list with one row per console type, matching each row position to the
 * type with that index. The title comes from the type's equipment category, the subtitle from its
 * label and the icon from its resource. The radio button in each row reflects the host's selected
 * position.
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

final class EquipmentListAdapter2 extends BaseAdapter {
	private LayoutInflater inflater;
	final EquipmentFragment host;

	public EquipmentListAdapter2(EquipmentFragment host, Context context) {
		this.host = host;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public final int getCount() {
		return DeviceType3.values().length;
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
		// Reuses the recycled row when the list passes one in; otherwise it inflates a new row.
		if (convertView == null) {
			convertView = inflater.inflate(LayoutIds.equipment_type_manual_selection_row, parent, false);
		}

		DeviceType3[] arr$ = DeviceType3.values();
		int len$ = arr$.length;

		for (int i$ = 0; i$ < len$; ++i$) {
			DeviceType3 et = arr$[i$];

			if (et.index == position) {
				TextView textTitle = (TextView) convertView.findViewById(ViewIds.name);
				TextView textUniqueId = (TextView) convertView.findViewById(ViewIds.uniqueId);
				ImageView ivLogo = (ImageView) convertView.findViewById(ViewIds.networkType);

				// The map turns the category constant minus one into 1 for bike, 2 for elliptical
				// or 3 for treadmill; any other entry leaves the title text as it was.
				switch (EquipmentFragmentSwitchMap.indexMap[et.type - 1]) {
				case 1:
					textTitle.setText(this.host.getString(StringIds2.equipmentTypeBike));
					break;
				case 2:
					textTitle.setText(this.host.getString(StringIds2.equipmentTypeElliptical));
					break;
				case 3:
					textTitle.setText(this.host.getString(StringIds2.equipmentTypeTreadmill));
				}

				textUniqueId.setText("With " + et.label);
				ivLogo.setImageResource(et.iconResId);

				// While nothing is selected (-1), the radio buttons are not touched. Once a
				// position is chosen, only that row is checked and every other row is unchecked.
				if (this.host.selectedPosition != -1) {
					RadioButton rbSelected = (RadioButton) convertView.findViewById(ViewIds.choice);

					if (this.host.selectedPosition == position)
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
