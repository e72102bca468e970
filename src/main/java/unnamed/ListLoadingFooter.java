/*
 * Inflates the loading row shown under the training-log list and later takes it out of the list
 * view when loading ends. The fragment attaches the view itself; this class only holds the view
 * and removes it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

final class ListLoadingFooter {
    View footerView = null;
    ListView listView = null;
    final TrainingLogListFragment fragment;
    
    public ListLoadingFooter(TrainingLogListFragment trainingLogListFragment, Context context, ListView lstView) {
        super();
        fragment = trainingLogListFragment;
        LayoutInflater inflater = LayoutInflater.from(context);
        footerView = inflater.inflate(LayoutIds4.video_list_loading, null);
        listView = lstView;
    }

    public final void hideFooter() {
        if (footerView != null) {
            listView.removeFooterView(footerView);
        }
    }
}
