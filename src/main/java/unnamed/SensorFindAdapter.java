/*
 * Shows the devices that ProfileFindAdditionalSensorActivity has found, one EquipmentSpec per row.
 * Each row has a name, an optional description line, a protocol icon and a radio button that
 * mirrors the activity's selected position. All data is read from the activity on each call, so
 * the adapter holds no state beyond its inflater.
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

import com.jalrilia.trainingapps.helper.profile.ProfileFindAdditionalSensorActivity;

public final class SensorFindAdapter extends BaseAdapter {
	final ProfileFindAdditionalSensorActivity activity;
    private LayoutInflater inflater;

    public SensorFindAdapter(ProfileFindAdditionalSensorActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return ProfileFindAdditionalSensorActivity.getFoundDevices(activity).size();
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
        // Passing the parent with attachToRoot false lets the row take its layout parameters from
        // the list without adding it to the parent here.
        if(convertView == null) convertView = inflater.inflate(LayoutIds4.profile_find_device_activity_row, parent, false);
        
    	EquipmentSpec spec = (EquipmentSpec) ProfileFindAdditionalSensorActivity.getFoundDevices(activity).get(position);
        
    	((TextView) convertView.findViewById(ViewIds3.name)).setText(spec.name);

        TextView uniqueId = (TextView) convertView.findViewById(ViewIds3.uniqueId);
        // An empty description removes the line instead of leaving a blank gap. Both branches set
        // visibility, so a recycled row never keeps the previous row's state.
        if(spec.description.equals("")) uniqueId.setVisibility(View.GONE);
        else {
        	uniqueId.setVisibility(View.VISIBLE);
        	uniqueId.setText(spec.description);
        }
        
        ((ImageView) convertView.findViewById(ViewIds3.networkType)).setBackgroundResource(spec.protocol.iconRes);
        
        // With no selection (-1), the radio buttons are left untouched, so a recycled row keeps
        // its last checked state. Once a selection exists, only the selected position is checked
        // and every other row is cleared.
        if(ProfileFindAdditionalSensorActivity.getSelectedPosition(activity) != -1) {
	        RadioButton choice = (RadioButton) convertView.findViewById(ViewIds3.choice);
	        if(ProfileFindAdditionalSensorActivity.getSelectedPosition(activity) == position) choice.setChecked(true);
	        else choice.setChecked(false);
        }
        
        return convertView;
    }
}
