/*
 * Plain mutable holder for one header or footer entry of the grid adapter.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

/**
 * A header or footer of a HeaderFooterGridView: the view, the full-width container that wraps it
 * in the grid, the item data and whether it can be selected.
 */
public final class FixedViewInfo {

    public View view;

    /**
     * The view that HeaderViewGridAdapter.getView returns for the entry, not view itself.
     */
    public ViewGroup viewContainer;

    public Object data;

    /**
     * Read by the adapter's isEnabled and areAllFixedViewsSelectable.
     */
    public boolean isSelectable;
}
