/*
 * Hosts the training-log list. On attach it records the activity, creates a DatabaseManager and
 * hides MainActivity's menu items; once the activity is created it builds the adapter, footer and
 * header and starts a TrainingLogLoadTask that fills entries. The adapter, footer, header and task
 * all read this fragment's fields, so those fields must be set before the task finishes. Tapped
 * rows are mapped back to entries, allowing for the header, and passed to the host listener;
 * leaving the view restores the menu items and cancels loading.
 */
package unnamed;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jalrilia.trainingapps.helper.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class TrainingLogListFragment extends ListFragment {
    OnTrainingLogListSelectedListener listener;
    Activity activity = null;
    AppConfig settings = AppConfig.getInstance();
    TrainingLogAdapter adapter = null;
    ListLoadingFooter footer = null;
    TrainingLogHeader header = null;
    /**
     * Set from the first non-null load result, and only while it is still zero.
     */
    int totalCount = 0;
    /**
     * Replaced as a whole by the load task; the adapter and the click handler read it directly.
     */
    List<Activity2> entries = new ArrayList<Activity2>();
    public TrainingLogLoadTask loadTask = null;
    LinearLayout emptyView = null;
    DatabaseManager database = null;
    UserSession session = UserSession.getInstance();
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        this.activity.setTitle(getString(StringResources2.menu_training_log));
        this.database = new DatabaseManager(this.activity);

        ((MainActivity)this.activity).setManageProfileVisible(false);
        ((MainActivity)this.activity).setSearchVisible(false);
        ((MainActivity)this.activity).setPreferenceVisible(false);
        ((MainActivity)this.activity).setHelpVisible(false);
        ((MainActivity)this.activity).setSignOutVisible(false);

        // The host must implement OnTrainingLogListSelectedListener; a failed cast is rethrown
        // with a message naming the activity.
        try {
            listener = (OnTrainingLogListSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnTrainingLogListSelectedListener");
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds4.fragment_training_log_list, container, false);
        emptyView = (LinearLayout) view.findViewById(ViewIds3.empty);
        return view;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        ListView listView = getListView();
        listView.setBackgroundResource(settings.versionCode);

        adapter = new TrainingLogAdapter(this, activity);

        footer = new ListLoadingFooter(this, activity, listView);
        // The footer is added before setAdapter, which older ListView versions require for a
        // footer to show.
        footer.listView.addFooterView(footer.footerView, null, false);
        
        listView.setAdapter(adapter);
        
        header = new TrainingLogHeader(this, activity, listView);
        
        // Started after the adapter, footer and header exist, because onPostExecute uses all
        // three.
        loadTask = new TrainingLogLoadTask(this);
        loadTask.execute();
        
        listView.setOnItemClickListener(itemClickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        
        ((MainActivity)activity).setManageProfileVisible(true);
        ((MainActivity)this.activity).setSearchVisible(true);
        ((MainActivity)this.activity).setPreferenceVisible(true);
        ((MainActivity)this.activity).setHelpVisible(true);
        ((MainActivity)this.activity).setSignOutVisible(true);
        
        // cancel(false) lets a running query finish but keeps onPostExecute from running, so the
        // result never reaches this destroyed view.
        if (loadTask != null) {
            loadTask.cancel(false);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> list, View view, int position, long id) {
            int itemPosition = position;
    
            // When the header row is attached it takes position 0, so list positions run one ahead
            // of entries; for example, position 1 maps to entries index 0.
            if (header.headerShown == true) {
                itemPosition--;
            }
    
            Activity2 selectedItem = entries.get(itemPosition);
            listener.onTrainingLogSelected(selectedItem);
        }
    };
}
