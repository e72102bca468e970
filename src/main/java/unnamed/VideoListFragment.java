/*
 * Shows a paged grid of videos for one list type, such as a playlist, a map, a search or all
 * videos. onAttach takes the hosting MainActivity. onActivityCreated reads the fragment arguments
 * and sets up the themed filter drawer, the loading footer, the subscribe banner, the optional
 * playlist header and the grid listeners, then starts the first VideoLoadTask. That task appends
 * results to videos and advances offset, totalCount and endReached. Scrolling near the end starts
 * the next task. setListType resets all paging state when the list restarts.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.targets.ViewTarget;
import com.jalrilia.trainingapps.helper.CustomDrawerLayout;
import com.jalrilia.trainingapps.helper.MainActivity;
import com.jalrilia.trainingapps.helper.ui.HeaderFooterGridView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public class VideoListFragment extends Fragment {
    private static final String TAG = VideoListFragment.class.getSimpleName();
    VideoSelectedListener listener;
    public ShowcaseView showcaseView;
    Activity activity = null;
    ApiClient api = ApiClient.getInstance();
    List<Video> videos = new ArrayList<>();
    /**
     * Start position of the next page. VideoLoadTask sends it and adds 12 after each successful
     * response, and setListType sets it back to 0.
     */
    int offset = 0;
    /**
     * True from a task's onPreExecute until its onPostExecute, so the scroll listener does not
     * start a second load in the meantime.
     */
    boolean loading = false;
    /**
     * Set by VideoLoadTask once the list holds totalCount videos or an empty page comes back. It
     * blocks further scroll-triggered loads.
     */
    boolean endReached = false;
    /**
     * Zero means no response has arrived yet for the current list. The first response fills it
     * from the API and sets the title.
     */
    int totalCount = 0;
    LinearLayout emptyView = null;
    TextView emptyFiltersView = null;
    private LinearLayout errorView = null;
    private Button retryButton = null;
    private VideoListProvider requestBuilder = null;
    String[] requestParams = null;
    VideoListType listType = null;
    String playlistId = null;
    String playlistName = null;
    MediaItem user = null;
    VideoLoadTask loadTask = null;
    boolean scrolling = false;
    AppConfig theme = AppConfig.getInstance();
    /**
     * Appended to every request after all the other parameters.
     */
    public List<NameValuePair> extraParams = new ArrayList<>();
    /**
     * Sport value sent when the activity is not a MainActivity or its enabled sports array is
     * empty.
     */
    String sport = "cycling";
    Boolean playlistMode = false;
    private Boolean mapMode = false;
    private CustomDrawerLayout filtersLayout = null;
    private LinearLayout rightDrawer = null;
    public FilterPanel filters = null;
    private HeaderFooterGridView videoGrid = null;
    private PlaylistHeader playlistHeader = null;
    private FilterCountHeader mapHelper = null;
    VideoGridAdapter adapter = null;
    LoadingHeader loadingHeader = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutIds4.fragment_video_list, container, false);

        filtersLayout = (CustomDrawerLayout) rootView.findViewById(ViewIds3.filters_layout);
        rightDrawer = (LinearLayout) rootView.findViewById(ViewIds3.right_drawer);
        emptyView = (LinearLayout) rootView.findViewById(ViewIds3.empty);
        emptyFiltersView = (TextView) rootView.findViewById(ViewIds3.emptyFilters);
        errorView = (LinearLayout) rootView.findViewById(ViewIds3.error);
        retryButton = (Button) rootView.findViewById(ViewIds3.retry);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry restarts the current list from its first page.
                setListType(listType);
            }
        });

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(activity instanceof MainActivity) {
            ((MainActivity) activity).setFilterVisible(false);
        }

        ((MainActivity) activity).setNavigationEnabled(false);
        if(loadTask != null) {
            // A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a running
            // request may finish but its results never reach this destroyed view.
            loadTask.cancel(false);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;

        // The activity must be a MainActivity that also implements VideoSelectedListener. Either
        // failed cast is rethrown with the same message.
        try {
            listener = (VideoSelectedListener) this.activity;
            requestBuilder = new VideoListProvider(this.activity);
            user = ((MainActivity) this.activity).selectedPlaylist;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnVideoListSelectedListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The arguments must carry the list type. The playlist id and name come back null when
        // absent.
        Bundle args = getArguments();
        listType = (VideoListType) args.getSerializable("VideoListType");
        playlistId = (String) args.getSerializable("PlaylistListId");
        playlistName = (String) args.getSerializable("PlaylistListName");

        if(user != null) {
            UserSession session = UserSession.getInstance();
            SubscriptionManager subManager = SubscriptionManager.getInstance();

            // The subscribe banner is hidden for a selected playlist whose description is "free",
            // or when a logged-in session has a subscription end date.
            if(user.description.equals("free") || (session.isLoggedIn() && subManager.hasEndDate())) {
                FrameLayout mFrameLayoutBotton = (FrameLayout) activity.findViewById(ViewIds3.bannerSubscribe);
                mFrameLayoutBotton.setVisibility(View.GONE);
            }
        }

        filters = new FilterPanel(filtersLayout, rightDrawer, activity, "filtersVideoFragment");

        // apply the theme colors and font to the filter drawer
        int backgroundColor = theme.filtersBackgroundColor;
        filters.container.setBackgroundColor(backgroundColor);
        int buttonBackground = theme.buttonBackground;
        filters.collectLabels(filters.container);
        FontUtils.applyFont(filters.activity, filters.labelViews, "fonts/NexaBold.ttf");
        // Switch is a Button subclass in Android, so it is excluded and keeps its own look. Other
        // buttons get the theme background.
        for (int i = 0; i < filters.labelViews.size(); i++) {
            if (filters.labelViews.get(i) instanceof Button && !(filters.labelViews.get(i) instanceof Switch)) {
                filters.labelViews.get(i).setBackgroundResource(buttonBackground);
            }
        }
        // Views tagged "backgroundedTitle", whatever their type, get the same background.
        for (int i = 0; i < filters.labelViews.size(); i++) {
            if (filters.labelViews.get(i).getTag() != null && filters.labelViews.get(i).getTag().toString().equalsIgnoreCase("backgroundedTitle")) {
                filters.labelViews.get(i).setBackgroundResource(buttonBackground);
            }
        }

        if (listType.equals(VideoListType.PLAYLIST)) {
            playlistMode = true;
        }

        if (listType.equals(VideoListType.MAP)) {
            mapMode = true;
        }

        // VideoLoadTask uses index 0 of this array as the request target, index 1 as the type
        // parameter and index 2 in the title.
        requestParams = requestBuilder.getListConfig(listType);
        videoGrid = (HeaderFooterGridView) activity.findViewById(ViewIds3.videoGrid);
        videoGrid.setBackgroundResource(this.theme.versionCode);
        adapter = new VideoGridAdapter(this, this.activity);

        // Outside playlists, addHeader replaces the adapter field with its own new
        // VideoGridAdapter, and that instance is the one setAdapter uses below.
        loadingHeader  = new LoadingHeader(this, this.activity, videoGrid);
        loadingHeader.addHeader();

        if((user == null) || !user.description.equals("free")){
            TextView mTextViewBotton = (TextView) activity.findViewById(ViewIds3.bannerSubscribeText);
            String btnText = getString(StringResources2.playlist_banner_subscribe);
            // The banner text marks two links with square brackets. Each index is shifted down by
            // the brackets before it, because they are removed next. For "Go [Pro] or [All]" the
            // raw indexes 3, 7, 12 and 16 become 3, 6, 10 and 13, which are the spans "Pro" and
            // "All" in "Go Pro or All".
            int subscribeStart = btnText.indexOf("[");
            int subscribeEnd = btnText.indexOf("]", subscribeStart) - 1;
            int seeAllStart = btnText.indexOf("[", subscribeEnd) - 2;
            int seeAllEnd = btnText.indexOf("]", seeAllStart) - 3;

            btnText = btnText.replace("[", "");
            btnText = btnText.replace("]", "");

            SpannableString ss = new SpannableString(btnText);

            // The first link runs the activity's own click handling on its subscribe view, when
            // that view exists.
            ClickableSpan strikeClick = new ClickableSpan() {
                public void onClick(View v) {
                    MainActivity mainActivity = ((MainActivity) activity);
                    View tmpBtn = mainActivity.findViewById(ViewIds3.userSubscribe);
                    if (tmpBtn != null) {
                        mainActivity.onClick(tmpBtn);
                    }
                }
            };

            ClickableSpan clickSeeAll = new ClickableSpan() {
                public void onClick(View v) {
                    ((MainActivity) activity).showPlaylists();
                }
            };

            ss.setSpan(strikeClick, subscribeStart, subscribeEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ss.setSpan(clickSeeAll, seeAllStart, seeAllEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTextViewBotton.setText(ss);
            // LinkMovementMethod is what lets the TextView pass taps on to the ClickableSpans.
            mTextViewBotton.setMovementMethod(LinkMovementMethod.getInstance());
        }else{
            activity.findViewById(ViewIds3.bannerSubscribe).setVisibility(View.GONE);
        }


        // Same attach steps as LoadingHeader.addHeader, applied to the playlist header view. The
        // list-type checks skip the adapter swap when the owner's type is PLAYLIST.
        if (playlistMode == true) { // add playlist header
            playlistHeader = new PlaylistHeader(this, activity, videoGrid);
            PlaylistHeader header = playlistHeader;
            if (!header.attached) {
                if (header.owner.listType != VideoListType.PLAYLIST) {
                    header.gridView.setAdapter(null);
                }
                ((HeaderFooterGridView) header.gridView).addHeaderView(header.headerView);
                if (header.owner.listType != VideoListType.PLAYLIST) {
                    header.owner.adapter = new VideoGridAdapter(header.owner, header.owner.activity);
                    header.gridView.setAdapter(header.owner.adapter);
                }
                header.attached = true;
            }
        }

        mapHelper = new FilterCountHeader(this, activity, videoGrid);
        mapHelper.updateCount(this.filters.refreshRemoveButton());

        // attach adapter and listeners only at the end to avoid scroll listener
        // events to be triggered before the adapter and other variables are set up
        videoGrid.setAdapter(adapter);
        videoGrid.setOnScrollListener(scrollListener);
        videoGrid.setOnItemClickListener(itemClickListener);
        updateColumns();

        // Only the first page is requested here. Later pages come from the scroll listener.
        loadTask = new VideoLoadTask(this);
        loadTask.execute();
    }

    @Override
    public void onResume() {
        super.onResume();

        if(activity instanceof MainActivity) {
            // Back navigation is enabled only for playlist and map lists.
            if (playlistMode || mapMode) {
                ((MainActivity) activity).setNavigationEnabled(true);
            } else {
                ((MainActivity) activity).setNavigationEnabled(false);
            }
        }

        ((MainActivity) activity).setFilterVisible(true);

        if (playlistMode == true){
            // lock the filter drawer closed
            filters.drawer.setDrawerLockMode(1, filters.container);
            ((MainActivity) activity).setFilterVisible(false);
        }

        if (activity instanceof MainActivity && !playlistMode) {

            SharedPreferences prefs = ((MainActivity) activity).preferences;

            // The drawer opens on its own only while the flag is absent. The flag is written on
            // that first resume, so this happens once per install.
            if (!prefs.contains("filtersFirstTime")) {
                filters.toggleDrawer();
                SharedPreferences.Editor edit = prefs.edit();
                edit.putBoolean("filtersFirstTime", true);
                edit.commit();
            }

            //show filter feature tip
            View dropdown = ((MainActivity) activity).findViewById(ViewIds3.filter);
            if(dropdown != null) {
                // The tip points at the filter menu item when it exists, and otherwise at the
                // most-popular option if the drawer is open. singleShot(3) is the id under which
                // the library records that the tip was shown.
                showcaseView = new ShowcaseView.Builder(activity)
                        .setStyle(StyleResources.CustomShowcaseTheme)
                        .setTarget(new MenuItemViewTarget(activity, ViewIds3.filter))
                        .setContentTitle(StringResources2.filters_feature)
                        .setContentText(StringResources2.showcaseview_filters_feature_text)
                        .hideOnTouchOutside()
                        .singleShot(3)
                        .build();
            }else if(CustomDrawerLayout.isDrawerShown(filters.container)) {
                showcaseView = new ShowcaseView.Builder(activity)
                        .setStyle(StyleResources.CustomShowcaseTheme)
                        .setTarget(new ViewTarget(ViewIds3.filterMostPopular, activity))
                        .setContentTitle(StringResources2.filters_feature)
                        .setContentText(StringResources2.showcaseview_filters_feature_text)
                        .hideOnTouchOutside()
                        .singleShot(3)
                        .build();
            }
        }

        // Sorting is offered only for ALL_VIDEOS, the one type for which VideoLoadTask sends the
        // sort choice.
        filters.setSortVisible(false);
        if (listType == VideoListType.ALL_VIDEOS) {
            filters.setSortVisible(true);
        }
    }

    public final void setListType(VideoListType listType) {
        if (this.loadTask != null) {
            // A cancelled task never reaches onPostExecute, so loading is reset by hand on the
            // next line.
            this.loadTask.cancel(true);
        }
        this.loading = false;
        this.endReached = false;
        this.emptyView.setVisibility(View.GONE);
        this.emptyFiltersView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
        this.listType = listType;
        // Shown until the first response of the new list replaces the title with the name and
        // total.
        this.activity.setTitle(getString(StringResources2.loading));
        this.requestParams = this.requestBuilder.getListConfig(this.listType);
        this.offset = 0;
        this.totalCount = 0;
        this.mapHelper.updateCount(filters.refreshRemoveButton());
        this.videos.clear();
        this.adapter.notifyDataSetChanged();
        // Removing and then adding puts the loading footer back even if the last load took it
        // away. No task starts here; the next one starts when the scroll listener sees the end of
        // the grid with endReached and loading both false.
        this.loadingHeader.removeHeader();
        this.loadingHeader.addHeader();
    }

    public final void reload() {
        // setListType calls getString, which needs the fragment attached, so reload does nothing
        // when it is not.
        if(this.isAdded()) {
            setListType(this.listType);
        }
    }

    public void onFilterDrawerClick(View view) {
        filters.onFilterDrawerClick(view);
    }

    private void updateColumns() {
        Resources r = activity.getApplicationContext().getResources();
        int desiredColumnWidthInDp = r.getInteger(DimenIds.playlist_image_width);
        float scale = r.getDisplayMetrics().density;

        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int widthInDp = metrics.widthPixels;

        // screenWidthDp is in dp, and orientation 1 is portrait and 2 is landscape. For example,
        // 800 in landscape fails the first two branches and gets 3; 500 in portrait gets 2; 650 in
        // portrait gets 3; 1000 in landscape gets 4.
        int numColumns = 3;
        int screenWidth = getResources().getConfiguration().screenWidthDp;
        int orientation = getResources().getConfiguration().orientation;


        if(screenWidth > 720 && orientation == 1) {
            numColumns = 3;
        }else if(screenWidth > 960 && orientation == 2) {
            numColumns = 4;
        }else if(screenWidth > 720 && orientation == 2) {
            numColumns = 3;
        }else if(screenWidth > 360 && screenWidth <=600 && orientation == 1) {
            numColumns = 2;
        }else if(screenWidth > 360 && screenWidth <=720) {
            numColumns = 3;
        }else if(screenWidth <= 360) {
            numColumns = 2;
        }else {
            numColumns = 4;
        }

        videoGrid.setNumColumns(numColumns);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        updateColumns();
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The grid's item at the click position is the index into videos, so header cells
            // before it are left out.
            final Video v = VideoListFragment.this.videos.get((Integer) adapterView.getItemAtPosition(i));
            listener.onVideoSelected(v);
        }
    };

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView absListView, int i, int itemsToLoad, int remaining) {
            // By the listener's contract the ints are the first visible position, the visible
            // count and the total count. With 20, 6 and 26, 20 + 6 reaches 26 and a page loads. A
            // total of 0 loads nothing.
            if (!endReached && !loading && ((i + itemsToLoad) >= remaining) && remaining != 0) {
                if (
                        loadTask != null &&
                                loadTask.getStatus() != AsyncTask.Status.FINISHED
                        ) {
                    // A task that has not finished is cancelled so only one result is applied.
                    loadTask.cancel(true);
                }

                loadTask = new VideoLoadTask(VideoListFragment.this);
                loadTask.execute();
            }

        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            // scrolling is true while the user drags or flings the grid, and false once it rests.
            switch (scrollState) {
                case SCROLL_STATE_FLING:
                    scrolling = true;
                    break;
                case SCROLL_STATE_IDLE:
                    scrolling = false;
                    // When the grid comes to rest, the adapter is notified so the visible cells
                    // are bound again.
                    adapter.notifyDataSetChanged();
                    break;
                case SCROLL_STATE_TOUCH_SCROLL:
                    scrolling = true;
                    break;
            }

        }
    };
}
