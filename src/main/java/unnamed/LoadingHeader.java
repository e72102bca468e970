/*
 * Shows a loading view at the bottom of the video grid while pages are fetched, and hides it when
 * loading ends. The view is inflated once and, on each add, wrapped in a full-width container that
 * goes into the grid's footer list. The attached flag pairs the two calls, so a repeated add or
 * remove does nothing. VideoListFragment removes and re-adds it when a list restarts, and
 * VideoLoadTask removes it when the last page or an empty page arrives.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.jalrilia.trainingapps.helper.ui.HeaderFooterGridView;

final class LoadingHeader {
    final VideoListFragment fragment;
    private View loadingView = null;
    private GridView gridView = null;
    private boolean attached = false;

    public LoadingHeader(VideoListFragment fragment, Context context, HeaderFooterGridView gridView) {
        this.fragment = fragment;
        this.loadingView = LayoutInflater.from(context).inflate(LayoutIds4.video_list_loading, null);
        this.gridView = gridView;
    }

    public final void addHeader() {
        if (!this.attached) {
            // For every list type except PLAYLIST, the adapter is dropped here so the check below
            // finds no plain adapter, and a new adapter is set at the end.
            if (this.fragment.listType != VideoListType.PLAYLIST) {
                this.gridView.setAdapter(null);
            }

            // add the loading view as a footer of the grid
            HeaderFooterGridView grid = (HeaderFooterGridView) this.gridView;
            View footer = this.loadingView;
            ListAdapter adapter = grid.getAdapter();
            // Footers can only be added while the grid has no adapter, or has one that already
            // wraps fixed views.
            if (adapter != null && !(adapter instanceof HeaderViewGridAdapter)) {
                throw new IllegalStateException("Cannot add header view to grid -- setAdapter has already been called.");
            }
            ViewGroup.LayoutParams layoutParams = footer.getLayoutParams();
            FixedViewInfo info = new FixedViewInfo();
            FrameLayout layout = grid.new FullWidthFixedViewLayout(grid.getContext());
            if (layoutParams != null) {
                // The loading view sits in a FrameLayout and the container sits in the grid, so
                // each gets its parent's kind of layout params with the same width and height.
                footer.setLayoutParams(new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height));
                layout.setLayoutParams(new AbsListView.LayoutParams(layoutParams.width, layoutParams.height));
            }
            // An Android view can have only one parent, and after an earlier add the loading view
            // may still be inside the old container.
            ViewGroup parent = (ViewGroup) footer.getParent();
            if (parent != null) {
                parent.removeView(footer);
            }
            layout.addView(footer);
            info.view = footer;
            info.viewContainer = layout;
            info.data = null;
            info.isSelectable = false;
            grid.footerViewInfos.add(info);
            // An adapter that already wraps fixed views is told its data changed, so the grid
            // shows the new footer.
            if (adapter != null) {
                ((HeaderViewGridAdapter) adapter).dataSetObservable.notifyChanged();
            }

            if (this.fragment.listType != VideoListType.PLAYLIST) {
                // The fragment's adapter field is replaced on each add outside playlists, so later
                // reads of fragment.adapter get this new instance.
                this.fragment.adapter = new VideoGridAdapter(this.fragment, this.fragment.activity);
                this.gridView.setAdapter(this.fragment.adapter);
            }

            this.attached = true;
        }
    }

    public final void removeHeader() {
        if (this.loadingView != null && this.attached) {
            HeaderFooterGridView grid = (HeaderFooterGridView) this.gridView;
            View footer = this.loadingView;
            if (grid.footerViewInfos.size() > 0) {
                ListAdapter adapter = grid.getAdapter();
                if (adapter != null) {
                    HeaderViewGridAdapter headerAdapter = (HeaderViewGridAdapter) adapter;
                    for (int i = 0; i < headerAdapter.footerViewInfos.size(); i++) {
                        // Matching is by identity on the view and only the first match is removed.
                        // The all-selectable flag is then recomputed from both lists before the
                        // grid is notified.
                        if (headerAdapter.footerViewInfos.get(i).view == footer) {
                            headerAdapter.footerViewInfos.remove(i);
                            headerAdapter.areAllFixedViewsSelectable = HeaderViewGridAdapter.areAllListInfosSelectable(headerAdapter.headerViewInfos)
                                    && HeaderViewGridAdapter.areAllListInfosSelectable(headerAdapter.footerViewInfos);
                            headerAdapter.dataSetObservable.notifyChanged();
                            break;
                        }
                    }
                }
                // The grid keeps its own footer list next to the adapter's, so the entry is
                // dropped there too.
                HeaderFooterGridView.removeFixedViewInfo(footer, grid.footerViewInfos);
            }
            this.attached = false;
        }
    }
}
