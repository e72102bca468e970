/*
 * Lays out headers, adapter items and footers as one cell sequence for a grid. With n columns,
 * each header or footer takes n cells: its container goes in the first cell and the rest are
 * empty. The adapter's items are padded to a whole row. fixedInfo and adapterPosition map each
 * position to its source, and every ListAdapter method dispatches on them. Example: 2 columns, 1
 * header, 3 items, 1 footer give 8 cells. Cell 0 is the header, 1 is empty, 2-4 are items 0-2, 5
 * is empty padding, 6 is the footer and 7 is empty.
 */
package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps a grid's adapter with its headers and footers. Each header and footer fills a whole row:
 * its container takes the row's first cell and the other cells of the row stay empty.
 */
public final class HeaderViewGridAdapter implements WrapperListAdapter, Filterable {

    /**
     * Notifies observers of changes this wrapper makes itself, such as a new column count.
     */
    public final DataSetObservable dataSetObservable = new DataSetObservable();

    public final List<FixedViewInfo> headerViewInfos;

    public final List<FixedViewInfo> footerViewInfos;

    private final ListAdapter adapter;

    /**
     * Computed once in the constructor; entries added to the lists later do not update it.
     */
    public boolean areAllFixedViewsSelectable;

    private int numColumns = 1;

    public HeaderViewGridAdapter(List<FixedViewInfo> headerViewInfos, List<FixedViewInfo> footerViewInfos, ListAdapter adapter) {
        this.adapter = adapter;
        // A null list becomes an empty one so the methods below need no null checks.
        this.headerViewInfos = headerViewInfos != null ? headerViewInfos : new ArrayList<FixedViewInfo>();
        this.footerViewInfos = footerViewInfos != null ? footerViewInfos : new ArrayList<FixedViewInfo>();
        areAllFixedViewsSelectable = areAllListInfosSelectable(this.headerViewInfos) && areAllListInfosSelectable(this.footerViewInfos);
    }

    public static boolean areAllListInfosSelectable(List<FixedViewInfo> infos) {
        // A null or empty list counts as all selectable.
        if (infos != null) {
            for (FixedViewInfo info : infos) {
                if (!info.isSelectable) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void setNumColumns(int numColumns) {
        // Zero or negative counts are ignored, so the divisions below never divide by zero.
        if (numColumns > 0 && this.numColumns != numColumns) {
            this.numColumns = numColumns;
            // Positions shift with the column count, so the grid has to re-read the adapter.
            dataSetObservable.notifyChanged();
        }
    }

    /**
     * Cells that the adapter's items take, the last row filled up with empty cells so the footers
     * start on a row of their own.
     */
    private int adapterCells() {
        if (adapter == null) {
            return 0;
        }
        int count = adapter.getCount();
        // Rounds up to a whole row: 3 items in 2 columns give (3 + 1) / 2 * 2 = 4 cells.
        return (count + numColumns - 1) / numColumns * numColumns;
    }

    @Override
    public final int getCount() {
        // In the example, (1 + 1) * 2 + 4 = 8.
        return (headerViewInfos.size() + footerViewInfos.size()) * numColumns + adapterCells();
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // With no wrapped adapter only fixed views remain, and this returns true without checking
        // them.
        return adapter == null || (areAllFixedViewsSelectable && adapter.areAllItemsEnabled());
    }

    /**
     * The fixed view at a position, or null for an adapter item or an empty cell.
     */
    private FixedViewInfo fixedInfo(int position) {
        int headerCells = headerViewInfos.size() * numColumns;
        if (position < headerCells) {
            // Only the first cell of a header row holds the header; cell 1 in the example gives
            // null.
            return position % numColumns == 0 ? headerViewInfos.get(position / numColumns) : null;
        }
        // Footer cells count from the end of the padded item cells: cell 6 gives 6 - 2 - 4 = 0,
        // the first footer.
        int footerPosition = position - headerCells - adapterCells();
        // A negative result means the position lies among the item cells.
        if (footerPosition >= 0) {
            return footerPosition % numColumns == 0 ? footerViewInfos.get(footerPosition / numColumns) : null;
        }
        return null;
    }

    /**
     * The adapter position of a cell, or -1 for the cells that hold no adapter item.
     */
    private int adapterPosition(int position) {
        int adjusted = position - headerViewInfos.size() * numColumns;
        // Padding cells fall past the adapter's count: cell 5 gives 3, which is not below 3, so
        // the result is -1.
        if (adjusted >= 0 && adapter != null && adjusted < adapter.getCount()) {
            return adjusted;
        }
        return -1;
    }

    @Override
    public final boolean isEnabled(int position) {
        FixedViewInfo info = fixedInfo(position);
        if (info != null) {
            // A fixed view follows its own isSelectable, not the wrapped adapter.
            return info.isSelectable;
        }
        int adjusted = adapterPosition(position);
        // Empty cells are never enabled.
        return adjusted >= 0 && adapter.isEnabled(adjusted);
    }

    @Override
    public final Object getItem(int position) {
        FixedViewInfo info = fixedInfo(position);
        if (info != null) {
            return info.data;
        }
        int adjusted = adapterPosition(position);
        return adjusted >= 0 ? adapter.getItem(adjusted) : null;
    }

    @Override
    public final long getItemId(int position) {
        int adjusted = adapterPosition(position);
        // Fixed views and empty cells have id -1.
        return adjusted >= 0 ? adapter.getItemId(adjusted) : -1L;
    }

    @Override
    public final boolean hasStableIds() {
        return adapter != null && adapter.hasStableIds();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        FixedViewInfo info = fixedInfo(position);
        if (info != null) {
            // The container is returned and convertView is ignored, so header and footer views are
            // never recycled.
            return info.viewContainer;
        }
        int adjusted = adapterPosition(position);
        if (adjusted >= 0) {
            return adapter.getView(adjusted, convertView, parent);
        }
        // An empty cell beside a header or footer, or after the last item: as tall as the row,
        // shows nothing and takes no clicks.
        View empty = convertView != null ? convertView : new View(parent.getContext());
        empty.setVisibility(View.INVISIBLE);
        empty.setMinimumHeight(0);
        return empty;
    }

    @Override
    public final int getItemViewType(int position) {
        int adjusted = adapterPosition(position);
        if (adjusted >= 0) {
            return adapter.getItemViewType(adjusted);
        }
        // Fixed views are excluded from recycling. Empty cells get the extra, last type, so a
        // recycled empty cell never reaches the wrapped adapter as convertView.
        return fixedInfo(position) != null ? AdapterView.ITEM_VIEW_TYPE_IGNORE : getViewTypeCount() - 1;
    }

    @Override
    public final int getViewTypeCount() {
        // One type more than the wrapped adapter, reserved for empty cells.
        return (adapter != null ? adapter.getViewTypeCount() : 1) + 1;
    }

    @Override
    public final void registerDataSetObserver(DataSetObserver observer) {
        // Registering on both lets observers hear this wrapper's changes and the wrapped
        // adapter's.
        dataSetObservable.registerObserver(observer);
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
    }

    @Override
    public final void unregisterDataSetObserver(DataSetObserver observer) {
        dataSetObservable.unregisterObserver(observer);
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
    }

    @Override
    public final boolean isEmpty() {
        // Empty only when there are no items, no headers and no footers.
        return (adapter == null || adapter.isEmpty()) && headerViewInfos.isEmpty() && footerViewInfos.isEmpty();
    }

    @Override
    public final Filter getFilter() {
        // Null when the wrapped adapter cannot filter.
        return adapter instanceof Filterable ? ((Filterable) adapter).getFilter() : null;
    }

    @Override
    public final ListAdapter getWrappedAdapter() {
        return adapter;
    }
}
