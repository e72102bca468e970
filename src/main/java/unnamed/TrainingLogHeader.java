/*
 * Builds the notice row shown above the training-log list. It inflates the header layout, finds
 * its message text, applies the light font and sets the message background color from the
 * settings. The header is not attached here; the load task adds or removes it and keeps
 * headerShown in step.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

final class TrainingLogHeader {
    View headerView = null;
    ListView listView = null;
    private TextView messageView = null;
    boolean headerShown = false;
    final TrainingLogListFragment fragment;
    
    public TrainingLogHeader(TrainingLogListFragment trainingLogListFragment, Context context, ListView lstView) {
        super();
        fragment = trainingLogListFragment;

        LayoutInflater inflater = LayoutInflater.from(context);
        headerView = inflater.inflate(LayoutIds4.log_list_header, null);
        messageView = (TextView) headerView.findViewById(ViewIds3.message);
        listView = lstView;

        List<View> views = new ArrayList<View>();
        views.add(messageView);
        FontUtils.applyFont(fragment.activity, views, "fonts/NexaLight.ttf");
        
        messageView.setBackgroundColor(fragment.settings.locale);
    }
}
