/*
 * Lists the wheel sizes from ProfileDetailsActivity.getWheelSizes, one row per WheelCircumference,
 * showing its type, circumference and ISO code. The ISO block is hidden when the code is null. The
 * list is read from the activity on every call, so rows reflect its contents whenever the view is
 * rebuilt.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalrilia.trainingapps.helper.profile.ProfileDetailsActivity;

public final class WheelCircumferenceAdapter extends BaseAdapter {
	final ProfileDetailsActivity activity;
    private LayoutInflater inflater;

    public WheelCircumferenceAdapter(ProfileDetailsActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // The count equals the size of the activity's list at the time of the call.
        return ProfileDetailsActivity.getWheelSizes(activity).size();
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
    	// Inflating with a null parent means the row's root layout parameters from XML are not
    	// applied.
    	if(convertView == null) convertView = inflater.inflate(LayoutIds4.row_wheel_circumference, null);
    	
    	LinearLayout isoLayout = (LinearLayout) convertView.findViewById(ViewIds3.isoLayout);
        TextView type = (TextView)convertView.findViewById(ViewIds3.type);
        TextView circumference = (TextView)convertView.findViewById(ViewIds3.circumference);
        TextView iso = (TextView)convertView.findViewById(ViewIds3.iso);
        
        // Each field read fetches the list and casts the element again, so every element must be a
        // WheelCircumference. The circumference is shown as its String.valueOf text.
        circumference.setText(String.valueOf(((WheelCircumference) ProfileDetailsActivity.getWheelSizes(activity).get(position)).circumference));
        type.setText(((WheelCircumference) ProfileDetailsActivity.getWheelSizes(activity).get(position)).type);
        iso.setText(((WheelCircumference) ProfileDetailsActivity.getWheelSizes(activity).get(position)).isoCode);
        
        // Only null hides the ISO block. An empty string keeps it visible with a blank value. Both
        // branches set visibility, so a recycled row is always reset.
        if(((WheelCircumference) ProfileDetailsActivity.getWheelSizes(activity).get(position)).isoCode == null) isoLayout.setVisibility(View.GONE);
        else isoLayout.setVisibility(View.VISIBLE);
        
        return convertView;
    }
}
