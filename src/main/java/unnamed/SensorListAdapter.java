/*
 * Renders the sensor slots from ProfileDetailsActivity.getSensorGroups as rows. A slot with a
 * non-empty name shows the name, its unique id prefixed by a type word, and a white icon. An empty
 * slot shows only its default label and a grey icon. Deletable slots get a delete control that
 * asks for confirmation, unlinks the sensor from the current profile through the object that
 * getSensorDao returns, and then calls activity.loadSensors.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrilia.trainingapps.helper.profile.ProfileDetailsActivity;

public final class SensorListAdapter extends BaseAdapter {
	final ProfileDetailsActivity activity;
    private LayoutInflater inflater;

    public SensorListAdapter(ProfileDetailsActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return ProfileDetailsActivity.getSensorGroups(activity).size();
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
        // Inflated against the parent without attaching, so the row keeps its XML layout
        // parameters.
        if(convertView == null) convertView = inflater.inflate(LayoutIds4.profile_details_additional_sensor_row, parent, false);
        
        // Declared final so the delete listeners below can capture this row's entry. The cast
        // requires every element to be a SensorEntry.
        final SensorEntry item = (SensorEntry) ProfileDetailsActivity.getSensorGroups(activity).get(position);
        
        TextView defaultName = (TextView) convertView.findViewById(ViewIds3.defaultName);
        ImageView icon = (ImageView) convertView.findViewById(ViewIds3.sensorIcon);
        LinearLayout nameLayout = (LinearLayout) convertView.findViewById(ViewIds3.nameLayout);
        
        defaultName.setText(item.defaultName);
        
        // A non-empty name switches the row from the default label to the name layout. The two
        // visibility calls always change together, so a recycled row never shows both layouts.
        if(!item.name.equals("")) {
        	defaultName.setVisibility(View.GONE);
        	nameLayout.setVisibility(View.VISIBLE);
        	
        	((TextView) convertView.findViewById(ViewIds3.name)).setText(item.name);
        	// The unique id is prefixed with the localized type word and a space. If the type
        	// matches none of the three groups, the suffix stays empty and no icon is set, so a
        	// recycled row keeps its previous icon.
        	String suffix = "";
        	if(item.isHeartRate()) {
        		suffix = activity.getResources().getString(StringResources2.profile_sensor_heart_rate) + " ";
        		icon.setImageResource(DrawableResources.ic_heartrate_white);
        	}
        	else if(item.isCadence()) {
        		suffix = activity.getResources().getString(StringResources2.profile_sensor_cadence) + " ";
        		icon.setImageResource(DrawableResources.ic_cadence_white);
        	}
        	else if(item.isPower()) {
        		suffix = activity.getResources().getString(StringResources2.profile_sensor_power) + " ";
        		icon.setImageResource(DrawableResources.ic_power_white);
        	}
        	((TextView) convertView.findViewById(ViewIds3.uniqueId)).setText(suffix + item.uniqueId);
        } else {
        	defaultName.setVisibility(View.VISIBLE);
        	nameLayout.setVisibility(View.GONE);
        	
        	// The same type test picks the grey icon for an unfilled slot, and it has the same
        	// no-match behaviour.
        	if(item.isHeartRate()) {
        		icon.setImageResource(DrawableResources.ic_heartrate_grey);
        	}
        	else if(item.isCadence()) {
        		icon.setImageResource(DrawableResources.ic_cadence_grey);
        	}
        	else if(item.isPower()) {
        		icon.setImageResource(DrawableResources.ic_power_grey);
        	}
        }
    	
    	LinearLayout deleteAdditionalSensor = (LinearLayout) convertView.findViewById(ViewIds3.deleteAdditionalSensor);
    	// The listener is set again on each bind, so on a recycled view it refers to this
    	// position's entry.
    	if(item.deletable){
    		deleteAdditionalSensor.setVisibility(View.VISIBLE);
    		
    		deleteAdditionalSensor.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					// The dialog uses the activity as its context, because an AlertDialog needs an
					// activity window.
					new AlertDialog.Builder(activity)
				    .setTitle(StringResources2.dialog_title_delete_entry)
				    .setMessage(StringResources2.dialog_message_delete_entry)
				    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				        public final void onClick(DialogInterface dialog, int whichButton) {
				        	// Unlinking uses the id stored by update and the activity's current
				        	// profile. The list is then rebuilt through activity.loadSensors. Only
				        	// the positive button triggers this, and the negative button just lets
				        	// the dialog close.
				        	ProfileDetailsActivity.getSensorDao(activity).unlinkEquipment(ProfileDetailsActivity.getProfile(activity), item.id);
				        	activity.loadSensors();
				        }})
				    .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				        public final void onClick(DialogInterface dialog, int whichButton) {}})
				    .setIcon(android.R.drawable.ic_dialog_alert)
				    .show();
				}
    		});
    	} else deleteAdditionalSensor.setVisibility(View.GONE);

        return convertView;
    }
}
