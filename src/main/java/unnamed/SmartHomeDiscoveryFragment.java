/*
 * Shows a discovery button that hands a fixed smart-home equipment description to the host
 * activity when pressed. In the fragment lifecycle onAttach runs before onCreateView, and onAttach
 * binds the activity as both listeners. That order ensures onDeviceDiscoveredListener is set
 * before the click handler can fire. If the host activity does not implement both interfaces,
 * attaching fails with a ClassCastException.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

public class SmartHomeDiscoveryFragment extends Fragment {

    private static final String TAG = SmartHomeDiscoveryFragment.class.getSimpleName();

    private Button discoveryButton;
    private Activity activity = null;
    ResultListener onDeviceDiscoveredListener;
    DeviceListener onDiscoveryListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(LayoutResources2.fragment_find_smarthome, container, false);

        discoveryButton = (android.widget.Button) view.findViewById(IdResources2.discovery_button);

        discoveryButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public final void onClick(View v) {
                // Each press builds a new spec with fixed values: code and description "tmp",
                // model 10 and the SMARTHOME protocol. No search for devices happens here.
                EquipmentSpec equipmentSpec = new EquipmentSpec();
                equipmentSpec.code = "tmp";
                equipmentSpec.name = "SmartHome manually";
                equipmentSpec.protocol = Protocol.SMARTHOME;
                equipmentSpec.modelId = 10;
                equipmentSpec.description = "tmp";
                // The spec goes straight to the activity through the listener bound in onAttach.
                onDeviceDiscoveredListener.onResult(equipmentSpec);
            }
        });

        
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // The cast is where the activity's contract is checked. The rethrown exception includes
        // the activity's toString, so the log shows which host lacks the interface.
        try {
            onDeviceDiscoveredListener = (ResultListener) this.activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDeviceDiscoveredListener");
        }
        try {
            onDiscoveryListener = (DeviceListener) this.activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDiscoveryListener");
        }
    }
}
