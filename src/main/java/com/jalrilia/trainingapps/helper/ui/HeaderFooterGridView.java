/*
 * Adds header rows to a GridView by wrapping each header in a FullWidthFixedViewLayout and keeping
 * it as a FixedViewInfo. The header and footer lists go to a HeaderViewGridAdapter when an adapter
 * is set. numColumns is kept alongside, so the wrapper learns the column count then and on every
 * later change. Adding or removing a header after the wrapper exists notifies its observers, so
 * the grid lays out again.
 */
package com.jalrilia.trainingapps.helper.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

import unnamed.FixedViewInfo;
import unnamed.HeaderViewGridAdapter;

/**
 * A GridView with header and footer views, each filling a whole row above or below the items.
 * Headers and footers are added before the adapter is set; setAdapter then wraps the adapter in a
 * HeaderViewGridAdapter.
 */
public class HeaderFooterGridView extends GridView {

    /**
     * Filled by addHeaderView and passed to the wrapping adapter in setAdapter.
     */
    public final ArrayList<FixedViewInfo> headerViewInfos = new ArrayList<FixedViewInfo>();

    public final ArrayList<FixedViewInfo> footerViewInfos = new ArrayList<FixedViewInfo>();

    /**
     * A copy of the column count for a wrapping adapter created later; 0 until setNumColumns is
     * called.
     */
    private int numColumns;

    public HeaderFooterGridView(Context context) {
        super(context);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Adds a header above the items; it can't be added once a plain adapter is set.
     */
    public void addHeaderView(View view) {
        ListAdapter adapter = getAdapter();
        // A plain adapter can't gain headers later, since only setAdapter installs the wrapper.
        if (adapter != null && !(adapter instanceof HeaderViewGridAdapter)) {
            throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        FixedViewInfo info = new FixedViewInfo();
        FrameLayout layout = new FullWidthFixedViewLayout(getContext());
        if (layoutParams != null) {
            // The view's own size is copied into the FrameLayout params it now needs, and the
            // container gets the same size as a grid item.
            view.setLayoutParams(new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height));
            layout.setLayoutParams(new AbsListView.LayoutParams(layoutParams.width, layoutParams.height));
        }
        ViewGroup parent = (ViewGroup) view.getParent();
        // A view can have only one parent, so it is detached before it goes into the container.
        if (parent != null) {
            parent.removeView(view);
        }
        layout.addView(view);
        info.view = view;
        info.viewContainer = layout;
        info.data = null;
        // Headers hold no data and can't be selected.
        info.isSelectable = false;
        headerViewInfos.add(info);
        // If the wrapper is already set, its observers are notified so the grid picks up the new
        // row.
        if (adapter != null) {
            ((HeaderViewGridAdapter) adapter).dataSetObservable.notifyChanged();
        }
    }

    /**
     * Removes a header; true when the view was one.
     */
    public boolean removeHeaderView(View view) {
        if (headerViewInfos.size() > 0) {
            boolean result = false;
            ListAdapter adapter = getAdapter();
            if (adapter instanceof HeaderViewGridAdapter) {
                HeaderViewGridAdapter headerAdapter = (HeaderViewGridAdapter) adapter;
                for (int i = 0; i < headerAdapter.headerViewInfos.size(); i++) {
                    if (headerAdapter.headerViewInfos.get(i).view == view) {
                        headerAdapter.headerViewInfos.remove(i);
                        // After the removal, the adapter's all-selectable flag is recomputed from
                        // both of its lists.
                        headerAdapter.areAllFixedViewsSelectable = HeaderViewGridAdapter.areAllListInfosSelectable(headerAdapter.headerViewInfos)
                                && HeaderViewGridAdapter.areAllListInfosSelectable(headerAdapter.footerViewInfos);
                        headerAdapter.dataSetObservable.notifyChanged();
                        result = true;
                        break;
                    }
                }
            }
            // The view is also dropped from this grid's own list, so a later setAdapter doesn't
            // bring it back.
            removeFixedViewInfo(view, headerViewInfos);
            return result;
        }
        return false;
    }

    /**
     * Removes only the first entry that holds this exact view; all other entries are kept.
     */
    public static void removeFixedViewInfo(View view, List<FixedViewInfo> where) {
        for (int i = 0; i < where.size(); i++) {
            if (where.get(i).view == view) {
                where.remove(i);
                break;
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The adapter is wrapped only when there are fixed views to add; a null adapter, or a grid
        // with none, passes straight through.
        if (adapter != null && (headerViewInfos.size() > 0 || footerViewInfos.size() > 0)) {
            HeaderViewGridAdapter headerAdapter = new HeaderViewGridAdapter(headerViewInfos, footerViewInfos, adapter);
            headerAdapter.setNumColumns(numColumns);
            super.setAdapter(headerAdapter);
        } else {
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // Stored even when there is no wrapper yet, so setAdapter can pass it on.
        this.numColumns = numColumns;
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewGridAdapter) {
            ((HeaderViewGridAdapter) adapter).setNumColumns(numColumns);
        }
    }

    /**
     * Holds a header or footer in the first cell of its row, measured to the grid's whole width.
     */
    public class FullWidthFixedViewLayout extends FrameLayout {

        public FullWidthFixedViewLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The target is the grid's measured width less its horizontal padding. Before the grid
            // is measured this is not positive, and the offered spec is kept. The measure mode is
            // unchanged either way.
            int targetWidth = HeaderFooterGridView.this.getMeasuredWidth() - HeaderFooterGridView.this.getPaddingLeft()
                    - HeaderFooterGridView.this.getPaddingRight();
            if (targetWidth > 0) {
                widthMeasureSpec = MeasureSpec.makeMeasureSpec(targetWidth, MeasureSpec.getMode(widthMeasureSpec));
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
