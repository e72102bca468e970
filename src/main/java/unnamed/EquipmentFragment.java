/*
 * Shows a list of equipment types for an iConsole connection and, while visible, runs an
 * IConsoleSlopeProtocol against the address given in the connectionParameters argument. Tapping a
 * row reports the matching DeviceType3 code to connectionListener, and the trainer's callbacks go
 * to deviceListener. The list is resized to its full content height after creation and after each
 * tap, and the trainer is reset when the fragment detaches.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

public class EquipmentFragment extends DeviceConnectionFragment {

    private static final String TAG = EquipmentFragment.class.getSimpleName();

    private ListView equipmentList;
    private EquipmentListAdapter2 equipmentAdapter;
    private String connectionParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        deviceType = TrainerType.ICONSOLE;

        View inflatedView = inflater.inflate(LayoutIds.fragment_advanced_iconsole, container, false);

        Bundle configData = this.getArguments();
        // getArguments must be non-null here; a missing key leaves connectionParams null, and that
        // null is then handed to the trainer as its address.
        connectionParams = configData.getString("connectionParameters", null);

        equipmentList = (ListView) inflatedView.findViewById(ViewIds.equipment_type_list);
        equipmentAdapter = new EquipmentListAdapter2(this, activity);

        equipmentList.setAdapter(equipmentAdapter);
        equipmentList.setItemsCanFocus(false);
        updateListHeight();

        equipmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                selectedPosition = position;
                // Every enum value whose index equals the tapped position is reported, so a
                // position with no match reports nothing.
                for (DeviceType3 d : DeviceType3.values()) {
                    if (d.index == position) {
                        connectionListener.onStateChanged(d.code);
                    }
                }

                updateListHeight();
                }
        });

        // The listener is attached and active is cleared before begin, so both are in place when
        // the trainer starts.
        trainer = new IConsoleSlopeProtocol(activity.getApplicationContext(), this.connectionParams);
        trainer.listener = deviceListener;
        trainer.active = false;
        trainer.begin();


        return inflatedView;
    }

    /**
     * Holds the last tapped row; -1 until the first tap.
     */
    int selectedPosition = -1;
    /**
     * Stays null until onCreateView runs, which is why onDetach checks it.
     */
    BaseTrainer trainer = null;

    // called when fragment is being removed
    @Override
    public void onDetach() {
        super.onDetach();
        if (trainer != null) {
            trainer.resetState();
            trainer.reset();
        }
    }

    final void updateListHeight() {
        EquipmentListAdapter2 adapter = equipmentAdapter;
        adapter.notifyDataSetChanged();
        ListAdapter listAdapter = equipmentList.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, equipmentList);
            // measure(0, 0) passes unspecified specs, so each row reports its natural height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = equipmentList.getLayoutParams();
        // Adds one divider between each pair of rows: three 48-pixel rows with a 2-pixel divider
        // give 144 + 2 × 2 = 148.
        params.height = totalHeight + (equipmentList.getDividerHeight() * (listAdapter.getCount() - 1));
        equipmentList.setLayoutParams(params);
    }

    /**
     * Created with the fragment, before onCreateView hands it to the trainer; its callbacks read
     * trainer only when they are invoked.
     */
    private EquipmentEventListener deviceListener = new EquipmentEventListener() {

        @Override
        public void onPaused() {
        }

        @Override
        public void onStopped() {
        }

        @Override
        public void onDeviceEvent(DeviceEvent event) {
        }

        @Override
        public void onResumed() {
        }

        @Override
        public void onConnected() {
            // Resets the trainer, then tells the outer listener that an iConsole answered.
            trainer.resetState();
            trainer.reset();
            // The outer listener is notified through its onDisconnected method.
            connectionListener.onDisconnected();
        }

        @Override
        public void onDataUpdated() {
        }

        @Override
        public void onLevelChanged() {

        }

        @Override
        public void onDisconnected() {
            // The disconnect that this step's own reset reports is ignored.
            if (!trainer.connection.running)
                return;
            // Forwards the fragment's deviceType, which onCreateView sets to ICONSOLE.
            connectionListener.onMessage(deviceType);
        }

        @Override
        public void onConnectionFailed() {

        }

        @Override
        public void onMessage(String type, String message) {}

        @Override
        public void onResistanceChanged() {

        }
    };
}
