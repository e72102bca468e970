/*
 * Lists every BikeType constant as a row showing its label and its wind and rolling resistance
 * values. The row count is the number of constants, and each row is bound to the constant whose id
 * equals the position, so the ids need to cover 0 to count-1.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jalrilia.trainingapps.helper.profile.ProfileDetailsActivity;

public final class BikeTypeAdapter extends BaseAdapter {
	final ProfileDetailsActivity activity;
    private LayoutInflater inflater;

    public BikeTypeAdapter(ProfileDetailsActivity activity, Context context) {
        this.activity = activity;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        return BikeType.values().length;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the position itself, not a BikeType.
        return position;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	if(convertView == null) convertView = inflater.inflate(LayoutIds4.row_bike_type, null);
    	
        TextView name = (TextView)convertView.findViewById(ViewIds3.name);
        TextView windResistance = (TextView)convertView.findViewById(ViewIds3.windResistance);
        TextView rollingResistance = (TextView)convertView.findViewById(ViewIds3.rollingResistance);
        
        // Linear search by id rather than values()[position]. If no constant has this id, the row
        // keeps whatever text a recycled view last showed.
        for(BikeType type : BikeType.values()) {
        	if(type.id == position) {
        		// The label is the string resource named by the constant's iconRes, resolved
        		// through the activity.
        		name.setText(activity.getString(type.iconRes));
        		windResistance.setText(String.valueOf(type.windResistance));
        		rollingResistance.setText(String.valueOf(type.rollingResistance));
        		
        		break;
        	}
        }
        
        return convertView;
    }
}
