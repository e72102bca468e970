/*
 * Shows one list row per BhEquipmentType, remembers which row the user picked, and reports the
 * picked type's maxLevel to connectionListener. onCreateView also builds an EquipmentDetector from
 * the "connectionParameters" argument, attaches connection and data listeners, and schedules its
 * begin() five seconds later on a Handler. onDetach cancels that pending start and resets the
 * detector. After each pick, updateListHeight redraws the rows and measures them so the list is as
 * tall as all of them together. EquipmentListAdapter reads selectedPosition back from this
 * fragment to set each row's radio button.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Interface for advanced BH trainers. Serves as the logic behind a ListView for manually selecting an equipment.
 */
public class AdvancedBhFragment extends DeviceConnectionFragment {

	@SuppressWarnings("unused")
	private static final String TAG = AdvancedBhFragment.class.getSimpleName();

	/**
	 * Read from the fragment arguments and may be null when the key is absent; it is passed
	 * unchanged to the EquipmentDetector constructor.
	 */
	private String connectionParams;

	/**
	 * Kept as a field, together with beginTask, so onDetach can remove the delayed begin(); both
	 * stay null if building the detector throws.
	 */
	private Handler beginHandler;
	private Runnable beginTask;
	
	/**
	 * BH connection object.
	 */
	EquipmentDetector bhConnection = null;
	/**
	 * List view containing supported equipment to be selected.
	 */
	private ListView equipmentList;
	/**
	 * The list view's adapter.
	 */
	private EquipmentListAdapter equipmentAdapter;
	
	/**
	 * Keeps track of the selected equipment type in the list (-1= none selected).
	 */
	int selectedPosition = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle b) {
		View v = inflater.inflate(LayoutIds.fragment_advanced_bh_list, 
				container, false);
		
		// deviceType is inherited; connectionListener2 later sends this value with connection
		// failures.
		deviceType = TrainerType.BH;
		
		Bundle arguments = getArguments();
		// Requires arguments to have been set on the fragment: getArguments() returns null
		// otherwise and this line throws.
		connectionParams = arguments.getString("connectionParameters", null);
		
		equipmentList = (ListView) v.findViewById(ViewIds.equipment_type_list);
		equipmentAdapter = new EquipmentListAdapter(this, activity);
		equipmentList.setAdapter(equipmentAdapter);
		// With item focus off, taps on a row go to the list's item-click listener rather than to
		// focusable widgets inside the row.
		equipmentList.setItemsCanFocus(false);
		updateListHeight();
		equipmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> av, View view, int p, long id) {
				// The position doubles as the equipment id, because the adapter draws row p from
				// the type whose id equals p.
				selectedPosition = p;
				// Every type whose id equals the position is reported; if none matches, nothing is
				// reported, but selectedPosition still changes.
				for (BhEquipmentType e : BhEquipmentType.values()) {
					if (e.id == p) {
						connectionListener.onStateChanged(e.maxLevel);
					}
				}
				// updateListHeight calls notifyDataSetChanged first, which redraws every row's
				// radio button for the new selection.
				updateListHeight();
			}
		});
		
		// Any exception while building or wiring the detector is reported as a BH message, and no
		// begin is scheduled.
		try {
			bhConnection = new EquipmentDetector(connectionParams);
			bhConnection.listener = connectionListener2;
			bhConnection.equipmentListener = dataListener;
			bhConnection.active = false;
			beginHandler = new Handler();
			beginTask = new Runnable() {
				@Override
				public void run() {
					bhConnection.begin();
				}
			};
			// A Handler made without a Looper uses the current thread's Looper, so begin() runs on
			// the thread that created the view, 5000 ms from now.
			beginHandler.postDelayed(beginTask, 5000);
		} catch (Exception e) {
			connectionListener.onMessage(TrainerType.BH);
		}
		
		return v;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Stops begin() from running after detach if the five seconds have not yet passed.
		if (beginHandler != null)
			beginHandler.removeCallbacks(beginTask);
		if (bhConnection!=null)
			bhConnection.reset();
	}

	/**
	 * Forwards connection start and failure to the hosting listener.
	 */
	private EquipmentEventListener connectionListener2 = new EquipmentEventListener() {
		@Override
		public final void onConnected() {
			connectionListener.onDisconnected();
		}

		@Override
		public final void onConnectionFailed() {
			// Failures are reported with the deviceType set in onCreateView.
			connectionListener.onMessage(deviceType);
		}

		@Override
		public final void onMessage(String baseModel, String model) {
		}

		@Override
		public final void onDisconnected() {}

		@Override
		public final void onPaused() {}

		@Override
		public final void onStopped() {}

		@Override
		public final void onResumed() {}

		@Override
		public final void onDataUpdated() {}

		@Override
		public final void onDeviceEvent(DeviceEvent event) {}

		@Override
		public final void onLevelChanged() {}

		@Override
		public final void onResistanceChanged() {}
	};

	private EquipmentListener dataListener = new EquipmentListener() {
		@Override
		public void onEquipmentReady(Workout sourceWorkout, int touchpointId) {}
	};

	final void updateListHeight() {
		// Sizes the list so that all of its rows are shown
		equipmentAdapter.notifyDataSetChanged();
		ListAdapter mAdapter = equipmentList.getAdapter(); 
		int totalHeight = 0; 
		// Each row is built fresh (no recycled view) and measured with UNSPECIFIED specs, so it
		// reports its natural height.
		for (int i = 0; i < mAdapter.getCount(); i++) { 
			View mView = mAdapter.getView(i, null, equipmentList); 
			mView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), 
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)); 
			totalHeight += mView.getMeasuredHeight(); 
		} 
		ViewGroup.LayoutParams params = equipmentList.getLayoutParams(); 
		// Adds one divider between each pair of rows; for example, 4 rows of 60 px with a 2 px
		// divider give 240 + 2 × 3 = 246 px.
		params.height = totalHeight 
				+ (equipmentList.getDividerHeight() * (mAdapter.getCount() - 1)); 
		equipmentList.setLayoutParams(params);
	}
}
