/*
 * Turns search results into list rows. When a filter runs, runQueryOnBackgroundThread wraps the
 * query text in a SearchResultCursor, and getView builds each row from that row's Video, showing
 * its thumbnail and author. Rows are inflated from a custom layout once and then recycled through
 * a VideoViewHolder kept in the view's tag.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class VideoSearchAdapter extends SimpleCursorAdapter {
    private static final String TAG = VideoSearchAdapter.class.getSimpleName();

    static final String[] PROJECTION =
            new String[]{"_id", "result"};

    private static final String[] FROM_COLUMNS =
            new String[]{"result"};

    private static final int[] TO_IDS =
            new int[]{android.R.id.text1};

    private LayoutInflater inflater;

    /**
     * Static, so every instance shares it and each constructor overwrites it; getView loads the
     * font with whichever context was set last.
     */
    static Context context = null;


    public VideoSearchAdapter(Context context) {
        // call the superclass constructor
        super(context, android.R.layout.simple_list_item_1, null, FROM_COLUMNS, TO_IDS, 0);

        inflater = LayoutInflater.from(context);

        VideoSearchAdapter.context = context;
    }

    /*
     * Overriding this method allows us to "catch" the current query string, to
     * create the required Adapter.
     */
    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {

        return new SearchResultCursor(constraint);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        VideoViewHolder holder = null;

        if (convertView == null) {
            convertView = inflater.inflate(LayoutIds4.video_search_row, null);

            holder = new VideoViewHolder();

            holder.thumbnailView = (ImageView) convertView.findViewById(ViewIds3.thumbnail);
            holder.authorView = (TextView) convertView.findViewById(ViewIds3.title);

            convertView.setTag(holder);

            // The font is applied only when a row is inflated, and recycled rows keep it.
            List<View> r = new ArrayList<View>();
            r.add(holder.authorView);
            FontUtils.applyFont(context, r, "fonts/NexaBold.ttf");

        } else {
            holder = (VideoViewHolder) convertView.getTag();
        }

        // CursorAdapter.getItem moves the adapter's cursor to position and returns that cursor, so
        // getCurrentItem gives this row's Video.
        Video item = ((SearchResultCursor) getItem(position)).getCurrentItem();
        item.showThumbnail(ThumbnailSize.TYPE_SMALL, holder);

        holder.authorView.setText(item.author);


        return convertView;
    }

}
