/*
 * Binds each Activity2 in the fragment's entries list to a row showing title, session count, first
 * session date, last recorded duration and distance, and an equipment icon. A row is inflated only
 * when no view is given to recycle, and its child views are cached in a TrainingLogRowHolder
 * stored as the view tag. The row count is read live from the fragment, so after the fragment
 * swaps its list the adapter must be refreshed through notifyDataSetChanged.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class TrainingLogAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final TrainingLogListFragment fragment;

    @Override
    public final void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    public TrainingLogAdapter(TrainingLogListFragment fragment, Context context) {
        super();
        this.fragment = fragment;

        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getCount() {
        // Reads the fragment's current list on each call, so replacing fragment.entries takes
        // effect at the next refresh.
        return fragment.entries.size();
    }

    @Override
    public final Object getItem(int index) {
        return index;
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int index, View view, ViewGroup viewgroup) {
        View localView = null;
        TrainingLogRowHolder holder = null;

        // A null convertView means there is no row to recycle: inflate one, look up its children
        // once and store them in the holder tag. The font is applied only here, because recycled
        // rows keep it.
        if (view == null) {
            localView = inflater.inflate(LayoutIds4.log_list_row, null);
            holder = new TrainingLogRowHolder();
            holder.title = (TextView) localView.findViewById(ViewIds3.title);
            holder.activityIcon = (ImageView) localView.findViewById(ViewIds3.activityIcon);
            holder.sessions = (TextView) localView.findViewById(ViewIds3.sessions);
            holder.dates = (TextView) localView.findViewById(ViewIds3.dates);
            holder.duration = (TextView) localView.findViewById(ViewIds3.duration);
            holder.distance = (TextView) localView.findViewById(ViewIds3.distance);

            localView.setTag(holder);
            List<View> views = new ArrayList<View>();
            views.add(holder.title);
            views.add(holder.sessions);
            views.add(holder.dates);
            views.add(holder.duration);
            views.add(holder.distance);
            FontUtils.applyFont(fragment.activity, views, "fonts/NexaBold.ttf");
        } else {
            localView = view;
            holder = (TrainingLogRowHolder) localView.getTag();
        }

        Activity2 activity = fragment.entries.get(index);
        // A row counts as active when getLastSessionWithData() returns a session; duration,
        // distance and icon all depend on that session.
        boolean isActive = (activity.getLastSessionWithData() != null);
        List sessions = activity.sessions;

        holder.title.setText(activity.video.title);
        holder.sessions.setText(sessions.size() + " sessions");
        
        // Uses the first session's start date; the load task only keeps entries whose
        // hasSessions() is true.
        String startDt = Utils.formatDateTime(fragment.activity.getApplicationContext(), activity.getFirstSession().startDate);
        holder.dates.setText(startDt);
        
        if (isActive) {
            // realTrainingTime is divided by 1000 before being formatted with ':' as the
            // separator.
            holder.duration.setText(Utils.formatDuration(activity.getLastSessionWithData().realTrainingTime / 1000, ":"));
        } else {
            holder.duration.setText("-");
        }

        List<TextView> fields = new ArrayList<TextView>();
        
        fields.add(holder.title);
        fields.add(holder.sessions);
        fields.add(holder.dates);
        fields.add(holder.duration);
        fields.add(holder.distance);

        // Entries where allNotStarted() is false are drawn gray, the rest white.
        if (!activity.allNotStarted()) {
            for (TextView field : fields) {
                field.setTextColor(Color.GRAY);
            }
        } else {
            for (TextView field : fields) {
                field.setTextColor(Color.WHITE);
            }
        }

        if (isActive) {
            long distance = activity.getLastSessionWithData().getLastRecord().distance;
            
            // Values above 1000 are divided by 1000 and shown with a KM suffix, so 1500 gives "1.5
            // KM", while exactly 1000 still reads "1000 m".
            if (distance > 1000) {
                double distanceKm = activity.getLastSessionWithData().getLastRecord().distance / 1000.0;
                
                holder.distance.setText(distanceKm + " KM");
            } else {
                holder.distance.setText(distance + " m");
            }
        } else {
            holder.distance.setText("-");
        }

        // Cleared first because a recycled row may still show the previous entry's icon; inactive
        // rows and unmatched equipment keep it empty.
        holder.activityIcon.setImageDrawable(null);
        DeviceType2[] deviceTypes = DeviceType2.values();
        int resId = -1;
        
        // Looks for the first device type whose id equals the last data session's equipment id and
        // maps its icon category to a runner or bike drawable, the grey one when allNotStarted()
        // is false. Any other category sets no image, and the loop stops at that first match.
        for (DeviceType2 deviceType : deviceTypes) {
            if (isActive && deviceType.id == Long.valueOf(activity.getLastSessionWithData().jalriliaEquipmentId)) {
                switch (deviceType.iconRes) {
                    case PluginState.TREADMILL:
                    case PluginState.FOOTPOD:
                    case PluginState.ELLIPTICAL:
                        resId = DrawableResources.vehicle_runner_white;

                        if (!activity.allNotStarted()) {
                            resId = DrawableResources.vehicle_runner_grey_right;
                        }
                    break;

                    case PluginState.BIKE:
                    case PluginState.GENERIC:
                        resId = DrawableResources.vehicle_bike_white;

                        if (!activity.allNotStarted()) {
                            resId = DrawableResources.vehicle_bike_grey_right;
                        }
                    break;

                    default:
                        resId = -1;
                    break;
                }

                if (resId != -1) {
                    holder.activityIcon.setImageResource(resId);
                }

                break;
            }
        }

        return localView;
    }
}
