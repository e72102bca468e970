/*
 * Drives a drawer of video filters made of five range sliders, three sort buttons and four
 * switches, all mirrored into a FilterSettings object. The constructor finds the views, builds the
 * sliders and then restores stored values. initRangeItems must come first, because restoreSettings
 * writes into each item's seek bar and labels. Slider changes and drawer clicks update the
 * settings, then ask the current VideoListFragment, if one is shown, to reload. Slider positions
 * are units: applyRange has duration and distance units multiplied by their steps when stored.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import com.jalrilia.trainingapps.helper.CustomDrawerLayout;
import com.jalrilia.trainingapps.helper.MainActivity;
import com.jalrilia.trainingapps.helper.filters.RangeSeekBar;

import java.util.ArrayList;
import java.util.List;

public final class FilterPanel {
	
	public CustomDrawerLayout drawer = null;
	public LinearLayout container    = null;
	public Activity activity         = null;
	/**
	 * Filled only by collectLabels; nothing in this class clears it, so each call appends.
	 */
	public List<View> labelViews     = new ArrayList<View>();
	/**
	 * Built once in initRangeItems, in the order duration, distance, speed, slope, slope meters.
	 */
	private List<RangeItem> rangeItems = new ArrayList<RangeItem>();
	/**
	 * These view ids also act as keys: applyRange picks which settings fields to write by
	 * comparing a seek id against them.
	 */
	private int durationId=ViewIds3.seekbar_duration;
	private int distanceId=ViewIds3.seekbar_distance;
	private int speedId=ViewIds3.seekbar_speed;
	private int slopeId=ViewIds3.seekbar_slope;
	private int slopeMetersId=ViewIds3.seekbar_slopeMeters;
	public FilterSettings settings   = null;

	private LinearLayout sortLayout = null; 
	
	private Button removeButton     = null;
	private Button mostRecentButton = null;
	private Button mostPopularButton = null;
	private Button mostViewedButton  = null;
	
	/**
	 * The container must hold every filter view looked up here, in initRangeItems and in
	 * restoreSettings: buttons, sort layout, switches and seek bar layouts.
	 */
	public FilterPanel(CustomDrawerLayout drawer, LinearLayout container, Activity activity, String sharedPreferencesName) {
		// find required view elements
		this.removeButton      = (Button) container.findViewById(ViewIds3.filterRemove);
		this.mostRecentButton  = (Button) container.findViewById(ViewIds3.filterMostRecent);
		this.mostPopularButton = (Button) container.findViewById(ViewIds3.filterMostPopular);
		this.mostViewedButton  = (Button) container.findViewById(ViewIds3.filterMostViewed);
		sortLayout = (LinearLayout) container.findViewById(ViewIds3.filterSort);
		// set drawer
		this.drawer = drawer;
		this.container = container;
		this.activity  = activity;
		this.drawer.setDrawerShadow(DrawableResources.drawer_shadow_right, Gravity.END);
		// 0: unlocked
		this.drawer.setDrawerLockMode(0);
		this.drawer.setContentTouchEvent(false);
		// set settings
		this.settings = new FilterSettings(this.activity, sharedPreferencesName);
		// init rangebars
		this.initRangeItems();
		// restore previous settings
		this.restoreSettings();
	}
	
	/**
	 * Enables the remove button only when at least one filter group differs from its default, and
	 * returns that count to the caller.
	 */
	public final int refreshRemoveButton() {
		int activeFilters = settings.countActiveFilters();
		if (activeFilters > 0) {
			this.removeButton.setEnabled(true);
		} else {
			this.removeButton.setEnabled(false);
		}
		return activeFilters;
	}
	public final void toggleDrawer() {
		if (CustomDrawerLayout.isDrawerShown(this.container)) {
			this.drawer.closeDrawer(this.container);
		} else {
			this.drawer.openDrawer(this.container);
		}
	}

	/**
	 * Walks the view tree depth first, children in reverse order. It adds each TextView, Buttons
	 * included, and descends only into LinearLayout and ScrollView. Other ViewGroups are skipped
	 * with their children.
	 */
	public final void collectLabels(ViewGroup view) {
		for(int i = view.getChildCount()-1; i > -1; i--) {
			View v = view.getChildAt(i);
			if (v instanceof TextView || v instanceof Button) {
				this.labelViews.add(v);
			} else if (v instanceof LinearLayout || v instanceof ScrollView) {
				collectLabels((ViewGroup) v);
			}
		}
	}
	
	/**
	 * Defines the five range specs, then binds each one to its seek bar layout in the container
	 * and adds a RangeSeekBar for it.
	 */
	private void initRangeItems() {
		// define range items
		RangeItem item; 
		Resources resources = this.activity.getResources();
		// duration
		item = new RangeItem();
		item.seekId   = this.durationId;
		item.minValue = 0;
		item.maxValue = 300;
		item.title    = resources.getString(StringResources2.Text_Title_Duration_Filter);
		item.icon     = resources.getDrawable(DrawableResources.picto_duration);
		item.minLabel = new TextView(this.activity);
		item.maxLabel = new TextView(this.activity);
		this.rangeItems.add(item);
		// distance
		item = new RangeItem();
		item.seekId   = this.distanceId;
		item.minValue = 0;
		item.maxValue = 300;
		item.title    = resources.getString(StringResources2.Text_Title_Distance_Filter);
		item.icon     = resources.getDrawable(DrawableResources.picto_distance);
		item.minLabel = new TextView(this.activity);
		item.maxLabel = new TextView(this.activity);
		this.rangeItems.add(item);
		// speed
		item = new RangeItem();
		item.seekId   = this.speedId;
		item.minValue = 0;
		item.maxValue = 70;
		item.title    = resources.getString(StringResources2.Text_Title_Speed_Filter);
		item.icon     = resources.getDrawable(DrawableResources.picto_speed);
		item.minLabel = new TextView(this.activity);
		item.maxLabel = new TextView(this.activity);
		this.rangeItems.add(item);
		// slope
		AppConfig config = AppConfig.getInstance();
		item = new RangeItem();
		item.seekId   = this.slopeId;
		item.minValue = 0;
		item.maxValue = 15;
		item.title    = resources.getString(StringResources2.Text_Title_Slope_Filter);
		item.icon     = resources.getDrawable(DrawableResources.picto_slope);
		item.minLabel = new TextView(this.activity);
		item.maxLabel = new TextView(this.activity);
		// Only one of the two slope filters is visible. This slope item is hidden for the two
		// listed user agents, and the slope meters item below is shown only for them.
		if (config.userAgent.equals("trainer") || config.userAgent.equals("btwinTraining")) {
			item.visible = false;
		}
		this.rangeItems.add(item);
		// slope meters
		item = new RangeItem();
		item.seekId   = this.slopeMetersId;
		item.minValue = 0;
		item.maxValue = 5000;
		item.title    = resources.getString(StringResources2.Text_Title_SlopeMeters_Filter);
		item.icon     = resources.getDrawable(DrawableResources.picto_slope);
		item.minLabel = new TextView(this.activity);
		item.maxLabel = new TextView(this.activity);
		if (!(config.userAgent.equals("trainer") || config.userAgent.equals("btwinTraining"))) {
			item.visible = false;
		} else {
			item.visible = true;
		}
		this.rangeItems.add(item);
		// add rangebar
		for (int i=0; i < this.rangeItems.size(); i++) {
			final RangeItem rangeItem = this.rangeItems.get(i);
			
			LinearLayout seekBar   = (LinearLayout) container.findViewById(rangeItem.seekId);
			ViewGroup seekLayout   = (ViewGroup) seekBar.findViewById(ViewIds3.layout);
			TextView seekMinlabel  = (TextView) seekBar.findViewById(ViewIds3.textViewMin);
			TextView seekMaxlabel  = (TextView) seekBar.findViewById(ViewIds3.textViewMax);
			TextView  seekTitle    = (TextView) seekBar.findViewById(ViewIds3.title);
			ImageView seekIcon     = (ImageView) seekBar.findViewById(ViewIds3.picto);

			// The TextViews created above are replaced by the layout's own labels, which
			// updateLabels and restoreSettings write to.
			rangeItem.minLabel = seekMinlabel;
			rangeItem.maxLabel = seekMaxlabel;
			
			// add custom seekbars and feed layout
			seekTitle.setText(rangeItem.title);
			seekIcon.setImageDrawable(rangeItem.icon);
			seekMinlabel.setText(Integer.toString(rangeItem.minValue));
			seekMaxlabel.setText(Integer.toString(rangeItem.maxValue));
			
			// With reset the limits are fixed as follows: duration 60 × 300 = 18000, distance 5000
			// × 300 = 1500000, speed 70, slope 15, slope meters 5000.
			applyRange(rangeItem.seekId, rangeItem.minValue, rangeItem.maxValue, true);
			
			// create RangeSeekBar as Integer range between the item's min and max values
			RangeSeekBar<Integer> seekBarRange = new RangeSeekBar<Integer>(rangeItem.minValue, rangeItem.maxValue, this.activity);
			
			seekBarRange.setNotifyWhileDragging(true);
			// rangeItem is final, so each listener keeps the item of its own loop pass.
			seekBarRange.setOnRangeSeekBarChangeListener(new RangeChangeListener<Integer>() {
				@Override
				public final void onValuesChanged(Integer minValue, Integer maxValue) {
					// A finished change updates the labels, writes the range without touching the
					// limits and reloads the video list; dragging only updates the labels.
					this.updateLabels(minValue, maxValue);
					applyRange(rangeItem.seekId, minValue, maxValue, false);
					if (activity instanceof MainActivity
							&& ((MainActivity) activity).getCurrentFragment() instanceof VideoListFragment) {
						((VideoListFragment) ((MainActivity) activity).getCurrentFragment()).reload();
					}
				}
				@Override
				public final void onValuesDragging(Integer minValue, Integer maxValue) {
					this.updateLabels(minValue, maxValue);
				}
				private void updateLabels(final Integer minValue, final Integer maxValue) {
					rangeItem.minLabel.setText(Integer.toString(minValue));
					rangeItem.maxLabel.setText(Integer.toString(maxValue));
				}
			});
			// Hidden items still get a seek bar and still take part in applyRange and
			// restoreSettings; only their layout is set GONE.
			if (!rangeItem.visible) {
				seekBar.setVisibility(View.GONE);
			}
			rangeItem.seekBar = seekBarRange;
			seekLayout.addView(seekBarRange);
		}
	}
	
	/**
	 * Dispatches on the seek id. Duration and distance positions are scaled by the settings
	 * setters, so 3 duration units become 180. Speed, slope and slope meters are stored as given.
	 * With reset, the limit becomes the top of the range in the same scale, which
	 * countActiveFilters compares against. An unknown id changes nothing.
	 */
	final void applyRange(int seekId, int minValue, int maxValue, boolean reset) {
		if (seekId == this.durationId) {
			this.settings.setMinDuration(minValue);
			this.settings.setMaxDuration(maxValue);
			if (reset) {
				this.settings.durationLimit = this.settings.durationStep * maxValue;
			}
		} else if (seekId == this.distanceId) {
			this.settings.setMinDistance(minValue);
			this.settings.setMaxDistance(maxValue);
			if (reset) {
				this.settings.distanceLimit = this.settings.distanceStep * maxValue;
			}
		} else if (seekId == this.speedId) {
			settings.minSpeed  = minValue;
			settings.maxSpeed  = maxValue;
			if (reset) {
				this.settings.speedLimit    = maxValue;
			}
		} else if (seekId == this.slopeId) {
			this.settings.minSlope  = minValue;
			this.settings.maxSlope  = maxValue;
			if (reset) {
				this.settings.slopeLimit    = maxValue;
			}
		} else if (seekId == this.slopeMetersId) {
			this.settings.setMinSlopeMeters(minValue);
			this.settings.setMaxSlopeMeters(maxValue);
			if (reset) {
				this.settings.slopeMetersLimit = maxValue;
			}
		}
	}
	
	/**
	 * filterCount and filterClose only open or close the drawer. Any other view falls through to
	 * independent checks keyed by id, and afterwards a reload is triggered even if no check
	 * matched.
	 */
	public final void onFilterDrawerClick(View v) {
		
		int viewId = v.getId();
		if (viewId == ViewIds3.filterCount) {
			this.drawer.openDrawer(this.container);
		} else if (viewId == ViewIds3.filterClose) {
			this.drawer.closeDrawer(this.container);
		} else {
		
			// Writes the defaults, saves them, and then lets restoreSettings read them back so
			// sliders, labels, buttons and switches show them. Max distance goes through units:
			// 1500000 / 5000 = 300, and setMaxDistance(300) gives 1500000 again.
			if (viewId == ViewIds3.filterRemove) {
				settings.approved     = false;
				settings.camera       = true;
				settings.hdQuality    = false;
				settings.setMaxDistance(settings.distanceLimit / settings.distanceStep);
				settings.setMaxDuration(settings.durationLimit / settings.durationStep);
				settings.maxSlope     = settings.slopeLimit;
				settings.setMaxSlopeMeters(settings.slopeMetersLimit);
				settings.maxSpeed     = settings.speedLimit;
				settings.setMinDistance(0);
				settings.setMinDuration(0);
				settings.minSlope     = 0;
				settings.setMinSlopeMeters(0);
				settings.minSpeed     = 0;
				settings.mostPopular  = false;
				settings.mostRecent   = true;
				settings.mostViewed   = false;
				settings.smartphone   = true;
				settings.save();
				restoreSettings();
			}
			
			if (viewId == ViewIds3.filterMostRecent) {
				// Pressing the sort button that is already selected leaves the settings as they
				// are; otherwise the three flags are set so that only one is true.
				if (!v.isSelected()) {
					settings.mostRecent   = true;
					settings.mostPopular  = false;
					settings.mostViewed   = false;
					selectSortButton(this.mostRecentButton);
				}
			}
			if (viewId == ViewIds3.filterMostPopular) {
				if (!v.isSelected()) {
					settings.mostRecent   = false;
					settings.mostPopular  = true;
					settings.mostViewed   = false;
					selectSortButton(this.mostPopularButton);
				}
			}
			if (viewId == ViewIds3.filterMostViewed) {
				if (!v.isSelected()) {
					settings.mostRecent   = false;
					settings.mostPopular  = false;
					settings.mostViewed   = true;
					selectSortButton(this.mostViewedButton);
				}
			}
			// Switch values change the settings in memory only; in this method only the remove
			// branch calls save.
			if (viewId == ViewIds3.filterCamera) {
				settings.camera     = ((Switch) v).isChecked();
			}
			if (viewId == ViewIds3.filterSmartphone) {
				settings.smartphone = ((Switch) v).isChecked();
			}
			if (viewId == ViewIds3.filterHD) {
				settings.hdQuality  = ((Switch) v).isChecked();
			}
			if (viewId == ViewIds3.filterApproved) {
				settings.approved   = ((Switch) v).isChecked();
			}
			if (this.activity instanceof MainActivity
					&& ((MainActivity) this.activity).getCurrentFragment() instanceof VideoListFragment) {
				((VideoListFragment) ((MainActivity) this.activity).getCurrentFragment()).reload();
			}
		}
	}
	
	/**
	 * All three are cleared first, so only the given button ends up selected.
	 */
	private void selectSortButton(Button button) {
		this.mostPopularButton.setSelected(false);
		this.mostRecentButton.setSelected(false);
		this.mostViewedButton.setSelected(false);
		button.setSelected(true);
	}

	/**
	 * Reads the same preferences file that FilterSettings.save writes. Duration and distance are
	 * stored scaled and divided by their steps back to slider units. Integer division truncates,
	 * so a stored duration of 150 becomes 2 units. Missing keys fall back to the full range: the
	 * max duration default is 300 × 60 = 18000, which divides back to 300.
	 */
	private void restoreSettings() {
		SharedPreferences sharedPref = this.settings.activity.getSharedPreferences(settings.prefsName, Context.MODE_PRIVATE);
		for (int i=0; i < this.rangeItems.size(); i++) {
			final RangeItem rangeItem = this.rangeItems.get(i);
			// The default minimum is 0 for every item, matching each range item's minValue.
			int minValue = 0;
			int maxValue = rangeItem.maxValue;
			int defaultMinValue = minValue;
			int defaultMaxValue = maxValue;
			int minUnitStep = 1, maxUnitStep = 1;
			if (rangeItem.seekId == this.durationId) {
				minValue = sharedPref.getInt("MinDuration", defaultMinValue);
				maxValue = sharedPref.getInt("MaxDuration", defaultMaxValue * this.settings.durationStep);
				minUnitStep = maxUnitStep = this.settings.durationStep;
			}
			if (rangeItem.seekId == this.distanceId) {
				minValue = sharedPref.getInt("MinDistance", defaultMinValue);
				maxValue = sharedPref.getInt("MaxDistance", defaultMaxValue * this.settings.distanceStep);
				minUnitStep = maxUnitStep = this.settings.distanceStep;
			}
			if (rangeItem.seekId == this.speedId) {
				minValue = sharedPref.getInt("MinSpeed", defaultMinValue);
				maxValue = sharedPref.getInt("MaxSpeed", defaultMaxValue);
			}
			if (rangeItem.seekId == this.slopeId) {
				minValue = sharedPref.getInt("MinSlope", defaultMinValue);
				maxValue = sharedPref.getInt("MaxSlope", defaultMaxValue);
			}
			if (rangeItem.seekId == this.slopeMetersId) {
				minValue = sharedPref.getInt("MinSlopeMeters", defaultMinValue);
				maxValue = sharedPref.getInt("MaxSlopeMeters", defaultMaxValue);
			}
			int minUnits = minValue / minUnitStep;
			int maxUnits = maxValue / maxUnitStep;
			// reset is false here, so the limits set in initRangeItems stay unchanged.
			applyRange(rangeItem.seekId, minUnits, maxUnits, false);
			rangeItem.seekBar.setSelectedMinValue(minUnits);
			rangeItem.seekBar.setSelectedMaxValue(maxUnits);
			rangeItem.minLabel.setText(Integer.toString(minUnits));
			rangeItem.maxLabel.setText(Integer.toString(maxUnits));
		}
		// Sort defaults to most recent only; smartphone and camera default to on, approved and HD
		// to off. Each flag is copied into the settings and then onto its button or switch.
		this.settings.mostRecent   = sharedPref.getBoolean("MostRecent", true);
		this.mostRecentButton.setSelected(this.settings.mostRecent);
		this.settings.mostPopular  = sharedPref.getBoolean("MostPopular", false);
		this.mostPopularButton.setSelected(this.settings.mostPopular);
		this.settings.mostViewed   = sharedPref.getBoolean("MostViewed", false);
		this.mostViewedButton.setSelected(this.settings.mostViewed);
		this.settings.smartphone   = sharedPref.getBoolean("Smartphone", true);
		((Switch) this.container.findViewById(ViewIds3.filterSmartphone)).setChecked(settings.smartphone);
		this.settings.camera       = sharedPref.getBoolean("Camera", true);
		((Switch) this.container.findViewById(ViewIds3.filterCamera)).setChecked(settings.camera);
		this.settings.approved     = sharedPref.getBoolean("Approved", false);
		((Switch) this.container.findViewById(ViewIds3.filterApproved)).setChecked(settings.approved);
		this.settings.hdQuality    = sharedPref.getBoolean("HDquality", false);
		((Switch) this.container.findViewById(ViewIds3.filterHD)).setChecked(settings.hdQuality);
	}
	
	/**
	 * GONE removes the sort row from the layout instead of only hiding it.
	 */
	public final void setSortVisible(boolean visible) {
		if (visible) {
			this.sortLayout.setVisibility(View.VISIBLE);
		} else {
			this.sortLayout.setVisibility(View.GONE);
		}
	}
}
