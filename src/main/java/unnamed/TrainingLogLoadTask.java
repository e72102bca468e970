/*
 * Loads training-log entries off the main thread and publishes them into the fragment.
 * doInBackground queries the fragment's database for the signed-in user's activities, or for those
 * with no user, and then closes it. onPostExecute filters the rows into fragment.entries, hides
 * the loading footer, shows the empty view or header as needed and refreshes the adapter, or shows
 * a toast when the query returned null.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public final class TrainingLogLoadTask extends AsyncTask {
    final TrainingLogListFragment fragment;
    
    public TrainingLogLoadTask(TrainingLogListFragment trainingLogListFragment) {
        super();
        fragment = trainingLogListFragment;
    }

    @Override
    protected Object doInBackground(Object... params) {
        fragment.database.open();

        List<Activity2> items = null;
        
        if (fragment.session.isLoggedIn()) {
            // Signed-in users are matched by their hashId; otherwise only rows with no user id are
            // read.
            items = new ActivityDao(fragment.database.database).findByUserId(fragment.session.hashId);
        } else {
            items = new ActivityDao(fragment.database.database).query("act_user_id IS NULL");
        }

        fragment.database.helper.close();
        
        return items;
    }

    @Override
    protected void onPostExecute(Object result) {
        List<Activity2> entriesResult = (List<Activity2>) result;
        fragment.entries = new ArrayList<Activity2>();

        if (entriesResult != null) {
            if (fragment.totalCount == 0) {
                fragment.totalCount = entriesResult.size();
            }

            // The empty view is shown only when the query returned no rows, not when the filter
            // below drops every row.
            if (entriesResult.size() > 0) {
                for (int i = 0; i < entriesResult.size(); i++) {
                    // Keeps an entry only if hasSessions() is true and it has either more than one
                    // session or exactly one session with data; a single session without data is
                    // dropped.
                    if (entriesResult.get(i).hasSessions() == true && (entriesResult.get(i).getSessionCount() > 1 || entriesResult.get(i).getSessionCount() == 1 && entriesResult.get(i).getLastSessionWithData() != null)) {
                        fragment.entries.add(entriesResult.get(i));
                    }
                }

                // hide footer
                fragment.footer.hideFooter();
            } else {
                // hide footer
                fragment.footer.hideFooter();

                // show empty
                fragment.emptyView.setVisibility(View.VISIBLE);
            }
            
            // Guests get the header row added and signed-in users have it removed; headerShown
            // mirrors this for the click handler's position offset.
            if (!fragment.session.isLoggedIn()) {
                TrainingLogHeader header = fragment.header;
                header.listView.addHeaderView(header.headerView, null, false);
                header.headerShown = true;
            } else {
                TrainingLogHeader header = fragment.header;
                header.listView.removeHeaderView(header.headerView);
                header.headerShown = false;
            }

            fragment.adapter.notifyDataSetChanged();
        }

        if (entriesResult == null) {
            Toast.makeText(fragment.activity, fragment.getString(StringResources2.unable_load_training_log_list), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onPreExecute() {
        // Hidden before each load so it only shows again if the new result is empty.
        fragment.emptyView.setVisibility(View.GONE);
    }
}
