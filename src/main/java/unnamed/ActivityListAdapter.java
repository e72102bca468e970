/*
 * Feeds a list view from the list that ProfileDetailsActivity.getAdditionalSensors returns,
 * showing each element's name in a one-text row. The count and every row are read from that list
 * on each call, so the adapter keeps no copy and reflects the list's current contents.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrilia.trainingapps.helper.profile.ProfileDetailsActivity;

public final class ActivityListAdapter extends BaseAdapter {
	final ProfileDetailsActivity activity;
    private LayoutInflater inflater;

    public ActivityListAdapter(ProfileDetailsActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return ProfileDetailsActivity.getAdditionalSensors(activity).size();
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, boxed as an Integer, rather than the list element.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated with a null parent, so layout parameters on the row's XML root are
        // not applied.
        if(convertView == null) convertView = inflater.inflate(LayoutIds4.profile_details_activity_row, null);
        
        TextView name = (TextView)convertView.findViewById(ViewIds3.name);
        
        // The cast requires every element below getCount to be an Equipment.
        Equipment equipment = (Equipment) ProfileDetailsActivity.getAdditionalSensors(activity).get(position);
        name.setText(equipment.name);
        
        return convertView;
    }
}
