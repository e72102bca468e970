/*
 * Shows the Kettler model choices and, at the same time, runs a raw Kettler device over the
 * connection given in the arguments to detect the machine. The device's events go to
 * EquipmentCallbacks. The device is marked inactive, so a lost link is never retried. Detaching
 * closes the link and resets the device.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class KettlerEquipmentFragment extends DeviceConnectionFragment {
	private static final String LOG_TAG = KettlerEquipmentFragment.class.getSimpleName();
	private ListView equipmentList;
	private EquipmentListAdapter3 equipmentAdapter;
	private String connectionParameters;
	KettlerDevice device = null;
	int selectedPosition = -1;
	private EquipmentEventListener deviceListener = new EquipmentCallbacks(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.deviceType = TrainerType.KETTLER;

		View rootView = inflater.inflate(LayoutIds.fragment_advanced_kettler, container, false);
		Bundle args = getArguments();
		// Arguments must be set on the fragment; if the connectionParameters key is missing, the
		// value is null.
		this.connectionParameters = args.getString("connectionParameters", null);
		this.equipmentList = ((ListView) rootView.findViewById(ViewIds.equipment_type_list));
		this.equipmentAdapter = new EquipmentListAdapter3(this, this.activity);
		this.equipmentList.setAdapter(this.equipmentAdapter);
		this.equipmentList.setItemsCanFocus(false);
		refreshListHeight();
		this.equipmentList.setOnItemClickListener(new EquipmentItemClickListener(this));
		this.device = new KettlerRawDevice(this.activity.getApplicationContext(), this.connectionParameters);
		this.device.listener = this.deviceListener;
		this.device.active = false;
		this.device.begin();
		return rootView;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		if (this.device != null) {
			this.device.shutdown();
			this.device.reset();
		}
	}

	/**
	 * Sizes the list so that every row shows without scrolling. Each row is built and measured
	 * unconstrained, then the heights are summed with one divider between each pair, e.g. three
	 * rows of 100 px with 2 px dividers give 304 px.
	 */
	final void refreshListHeight() {
		this.equipmentAdapter.notifyDataSetChanged();
		ListAdapter localListAdapter = this.equipmentList.getAdapter();
		int i = 0;
		for (int j = 0; j < localListAdapter.getCount(); j++) {
			View localView = localListAdapter.getView(j, null, this.equipmentList);
			localView.measure(0, 0);
			i += localView.getMeasuredHeight();
		}

		ViewGroup.LayoutParams localLayoutParams = this.equipmentList.getLayoutParams();
		localLayoutParams.height = (i + this.equipmentList.getDividerHeight() * (localListAdapter.getCount() - 1));
		this.equipmentList.setLayoutParams(localLayoutParams);
	}
}
