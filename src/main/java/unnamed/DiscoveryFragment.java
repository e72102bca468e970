/*
 * Android fragment that runs a 20-second ANT+ multi-device search when its button is pressed,
 * covering the device type of every SensorType2 value. Each device found is turned into an
 * EquipmentSpec and passed to the host activity through ResultListener.onResult. DeviceListener
 * hears the search starting, stopping and missing-dependency events. The host activity must
 * implement both interfaces, which onAttach enforces. stopDiscovery closes the search and
 * re-enables the button, whether the timer calls it or a failed search does.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.dsi.ant.plugins.antplus.pcc.AntPlusBikeCadencePcc;
import com.dsi.ant.plugins.antplus.pcc.MultiDeviceSearch;
import com.dsi.ant.plugins.antplus.pcc.MultiDeviceSearch.RssiCallback;
import com.dsi.ant.plugins.antplus.pcc.MultiDeviceSearch.RssiSupport;
import com.dsi.ant.plugins.antplus.pcc.MultiDeviceSearch.SearchCallbacks;
import com.dsi.ant.plugins.antplus.pcc.defines.DeviceType;
import com.dsi.ant.plugins.antplus.pcc.defines.RequestAccessResult;
import com.dsi.ant.plugins.antplus.pccbase.MultiDeviceSearch.MultiDeviceSearchResult;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class DiscoveryFragment extends Fragment {
    final static String TAG = DiscoveryFragment.class.getSimpleName();

    Activity activity = null;
    MultiDeviceSearch search = null;
    ResultListener deviceListener = null;
    DeviceListener discoveryListener = null;
    Button discoveryButton;
    /**
     * ANT device numbers seen in the current search. The list is cleared on each button press and
     * only appended to here.
     */
    List<Integer> foundDeviceNumbers = new ArrayList<>();
    /**
     * Read in onDeviceFound to report BIKE_SPDCAD devices as cadence. The field is public and this
     * class never sets it.
     */
    public boolean searching = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_find_ant_plus, container, false);
        discoveryButton = (Button)v.findViewById(R.id.discovery_button);
        discoveryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DiscoveryFragment.this.discoveryListener != null) {
                    discoveryListener.onDeviceFound(Protocol.ANTPLUS);
                }
                foundDeviceNumbers.clear();
                // The button stays disabled until stopDiscovery runs.
                discoveryButton.setEnabled(false);
                // Because this is a set, sensor types that share a device type request it only
                // once.
                EnumSet<DeviceType> devices = EnumSet.noneOf(DeviceType.class);
                SensorType2[] sensorTypes = SensorType2.values();
                for(SensorType2 sensorType : sensorTypes) {
                    devices.add(sensorType.deviceType);
                }
                // Creating the MultiDeviceSearch starts the search, and its results and stop
                // reasons arrive through searchCallbacks.
                search = new MultiDeviceSearch(DiscoveryFragment.this.activity, devices, searchCallbacks, rssiCallback);
                // the search is stopped after 20 seconds
                new Handler().postDelayed(new Runnable() { @Override public void run() { stopDiscovery(); } }, 20000);
            }
        });
        discoveryButton.setEnabled(true);
        return v;
    }

    @Override public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Each cast fails with a ClassCastException that names the missing interface, so attaching
        // to an activity lacking either interface aborts.
        try { deviceListener = (ResultListener) this.activity; } catch (ClassCastException ccEx) { throw new ClassCastException(activity.toString() + " must implement OnDeviceDiscoveredListener"); }
        try { discoveryListener = (DeviceListener) this.activity; } catch (ClassCastException ccEx) { throw new ClassCastException(activity.toString() + " must implement OnDiscoveryListener"); }
    }

    /**
     * RSSI updates are ignored, so DeviceSearchEntry.rssi keeps its initial value.
     */
    RssiCallback rssiCallback = new RssiCallback() { @Override public void onRssiUpdate(int resultID, int rssi) {} };
    SearchCallbacks searchCallbacks = new SearchCallbacks() {
        @Override public void onSearchStarted(RssiSupport supportsRssi) { }
        @Override public void onSearchStopped(RequestAccessResult reason) {
            // Only a missing adapter or a missing plugin dependency is handled. Any other stop
            // reason leaves the search and the button as they are until the timer fires.
            switch (reason) {
                case ADAPTER_NOT_DETECTED:
                    if(discoveryListener != null) discoveryListener.onSearchStopped();
                    stopDiscovery();
                    return;
                case DEPENDENCY_NOT_INSTALLED:
                    // Passes the display name and the package name of the missing dependency, as
                    // reported by the bike cadence class.
                    if(discoveryListener != null) discoveryListener.onDeviceInfo(AntPlusBikeCadencePcc.getMissingDependencyName(), AntPlusBikeCadencePcc.getMissingDependencyPackageName());
                    stopDiscovery();
                    return;
            }
        }
        @Override public void onDeviceFound(MultiDeviceSearchResult antPlusResult) {
            DeviceSearchEntry deviceSearchEntry = new DeviceSearchEntry(DiscoveryFragment.this);
            deviceSearchEntry.result = antPlusResult;
            foundDeviceNumbers.add(deviceSearchEntry.result.getAntDeviceNumber());

            SensorType2 sensorType2 = null;
            EquipmentCategory equipmentCategory = null;
            // The first SensorType2 whose device type matches is used. With no match, the model id
            // stays -1 and the category stays unset.
            for(SensorType2 type : SensorType2.values()) {
                if(antPlusResult.getAntDeviceType() == type.deviceType) {
                    sensorType2 = type;
                    equipmentCategory = type.dataType;
                    break;
                }
            }
            int equipmentId = -1;
            if(sensorType2 != null) equipmentId = sensorType2.deviceTypeId;
            EquipmentSpec spec = new EquipmentSpec();
            spec.code = String.valueOf(deviceSearchEntry.result.getAntDeviceNumber());
            spec.name = deviceSearchEntry.result.getAntDeviceType().toString();
            spec.protocol = Protocol.ANTPLUS;
            spec.modelId = equipmentId;
            // The category is assigned only when a type matched. A plain cadence sensor is always
            // reported as CADENCE, while a speed-and-cadence sensor is reported as CADENCE only
            // while searching is true.
            if(equipmentCategory != null) {
                if(antPlusResult.getAntDeviceType() == DeviceType.BIKE_CADENCE) equipmentCategory = EquipmentCategory.CADENCE;
                if(antPlusResult.getAntDeviceType() == DeviceType.BIKE_SPDCAD && searching) equipmentCategory = EquipmentCategory.CADENCE;
                spec.category = equipmentCategory;
            }
            // Code and description both carry the ANT device number as text, and the name is the
            // device type's string form.
            spec.description = String.valueOf(deviceSearchEntry.result.getAntDeviceNumber());
            DiscoveryFragment.this.deviceListener.onResult(spec);
        }
    };

    public final void stopDiscovery() {
        if(discoveryListener != null) discoveryListener.onDeviceLost(Protocol.ANTPLUS);
        if(search != null) search.close();
        // The button is dereferenced here, so this must run after onCreateView.
        discoveryButton.setEnabled(true);
    }
}
