/*
 * Handles a tap on a Kettler model row. It stores the tapped position, reports the type number of
 * the model whose index matches it, and then redraws the list so the radio buttons follow the new
 * selection.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

final class EquipmentItemClickListener implements AdapterView.OnItemClickListener {
	final KettlerEquipmentFragment host;

	EquipmentItemClickListener(KettlerEquipmentFragment kettlerEquipmentFragment) {
		this.host = kettlerEquipmentFragment;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		this.host.selectedPosition = position;
		KettlerModel[] e = KettlerModel.values();
		int e_len = e.length;
		for (int i = 0; i < e_len; i++) {
			KettlerModel eType = e[i];

			if (eType.modelIndex == position)
				this.host.connectionListener.onStateChanged(eType.typeNumber);
		}
		this.host.refreshListHeight();
	}
}
