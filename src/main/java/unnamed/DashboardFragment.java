/*
 * Builds the dashboard table that shows video statistics beside the user's own. Its text views and
 * unit strings are public fields, so DashboardDistanceUpdate, DashboardMetricsUpdate and
 * DashboardSlopeUpdate can write into them. onAttach stores the activity, and onCreateView later
 * needs it to apply fonts. The view hierarchy is inflated once and cached in rootView. Padding can
 * be set before or after the view exists, because setPaddingTop stores the values and onCreateView
 * applies them.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class DashboardFragment extends Fragment {
	@SuppressWarnings("unused")
	private static final String TAG = DashboardFragment.class.getSimpleName();

	/**
	 * The resource id held in theme.versionCode is used as the scroll view's background.
	 */
	private AppConfig theme = AppConfig.getInstance();
	public Activity activity = null;

	// header
	public TextView titleVideo = null, titleMe = null;

	// labels
	public TextView titleSpeed = null; public TextView titleLength = null, titlePower = null, titleCadence = null, titleHeartRate = null, titleSlope = null;

	// video stats
	public TextView videoCadence = null, videoHeartRate = null, videoLength = null, videoPower = null, videoSlope = null, videoSpeed = null;

	// user stats
	public TextView userCadence = null, userHeartRate = null, userLength = null, userPower = null, userSlope = null, userSpeed = null;

	/**
	 * DashboardMetricsUpdate appends these unit strings to the cadence and pace values.
	 */
	public String cadenceUnit = "rpm", speedUnit = "km/h";

	/**
	 * A non-null value means the lookups and font setup below have already run.
	 */
	public View rootView = null;
	/**
	 * Stored here so that padding requested before onCreateView is applied when the scroll view is
	 * created.
	 */
	public int paddingTop = 0, paddingBottom = 0;
	public ScrollView scrollView = null;

	public int selectedIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Reusing the cached hierarchy keeps the public TextView fields pointing at the views
		// actually on screen.
		if (rootView == null) {
			rootView = inflater.inflate(LayoutIds4.fragment_dashboard, container, false);

			// attach scroll view of the table
			scrollView = (ScrollView) rootView.findViewById(ViewIds3.layoutDashboard);
			// Applies any padding that setPaddingTop stored before the view existed.
			scrollView.setPadding(0, paddingTop, 0, paddingBottom);
			scrollView.setBackgroundResource(theme.versionCode);

			// header
			this.titleVideo = (TextView) rootView.findViewById(ViewIds3.textViewTitleVideo);
			this.titleMe = (TextView) rootView.findViewById(ViewIds3.textViewTitleMe);

			// labels
			this.titleSpeed = (TextView) rootView.findViewById(ViewIds3.textViewTitleSpeed);
			this.titleLength = (TextView) rootView.findViewById(ViewIds3.textViewTitleLength);
			this.titlePower = (TextView) rootView.findViewById(ViewIds3.textViewTitlePower);
			this.titleCadence = (TextView) rootView.findViewById(ViewIds3.textViewTitleCadence);
			this.titleHeartRate = (TextView) rootView.findViewById(ViewIds3.textViewTitleHeartRate);
			this.titleSlope = (TextView) rootView.findViewById(ViewIds3.textViewTitleSlope);

			// video stats
			this.videoCadence = (TextView) rootView.findViewById(ViewIds3.videoCadence);
			this.videoHeartRate = (TextView) rootView.findViewById(ViewIds3.videoHeartRate);
			this.videoLength = (TextView) rootView.findViewById(ViewIds3.videoLength);
			this.videoPower = (TextView) rootView.findViewById(ViewIds3.videoPower);
			this.videoSlope = (TextView) rootView.findViewById(ViewIds3.videoSlope);
			this.videoSpeed = (TextView) rootView.findViewById(ViewIds3.videoSpeed);

			// user stats
			this.userCadence = (TextView) rootView.findViewById(ViewIds3.userCadence);
			this.userHeartRate = (TextView) rootView.findViewById(ViewIds3.userHeartRate);
			this.userLength = (TextView) rootView.findViewById(ViewIds3.userLength);
			this.userPower = (TextView) rootView.findViewById(ViewIds3.userPower);
			this.userSlope = (TextView) rootView.findViewById(ViewIds3.userSlope);
			this.userSpeed = (TextView) rootView.findViewById(ViewIds3.userSpeed);

			// stats fonts
			List<View> statViews = new ArrayList<View>();
			statViews.add(this.userCadence);
			statViews.add(this.userHeartRate);
			statViews.add(this.userLength);
			statViews.add(this.userPower);
			statViews.add(this.userSlope);
			statViews.add(this.userSpeed);
			statViews.add(this.videoCadence);
			statViews.add(this.videoHeartRate);
			statViews.add(this.videoLength);
			statViews.add(this.videoPower);
			statViews.add(this.videoSlope);
			statViews.add(this.videoSpeed);
			// applyFont uses this.activity, which onAttach sets before onCreateView runs in the
			// fragment lifecycle.
			FontUtils.applyFont(this.activity, statViews, "fonts/NexaLight.ttf");

			// title fonts
			List<View> titleViews = new ArrayList<View>();
			titleViews.add(this.titleVideo);
			titleViews.add(this.titleMe);

			// The label views are optional. The six labels are added only when titleSpeed exists,
			// which assumes the other five exist along with it.
			if (this.titleSpeed != null) {
				titleViews.add(this.titleSpeed);
				titleViews.add(this.titleLength);
				titleViews.add(this.titlePower);
				titleViews.add(this.titleCadence);
				titleViews.add(this.titleHeartRate);
				titleViews.add(this.titleSlope);
			}
			FontUtils.applyFont(this.activity, titleViews, "fonts/NexaBold.ttf");
		}
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	/**
	 * Also resets the bottom padding to 0. If the view is not built yet, the values wait for
	 * onCreateView.
	 */
	public final void setPaddingTop(int padding) {
		this.paddingTop = padding;
		this.paddingBottom = 0;
		if (scrollView != null) scrollView.setPadding(0, paddingTop, 0, paddingBottom);
	}
}
