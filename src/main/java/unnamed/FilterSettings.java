/*
 * Holds the filter state shown by FilterPanel and saves it to a named private SharedPreferences
 * file. Duration and distance are kept scaled: their setters multiply a slider position by
 * durationStep or distanceStep. The other ranges are stored as given. The limit fields hold each
 * range's upper end in the same scale; FilterPanel sets them before countActiveFilters compares
 * against them. save writes every flag and range but not the limits or slopeMetersActive.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public final class FilterSettings {
	
	// presets
	public boolean mostRecent   = false;
	public boolean mostPopular  = false;
	public boolean mostViewed   = false;
	// toggles
	public boolean hdQuality    = false;
	public boolean camera       = false;
	public boolean smartphone   = false;
	public boolean approved     = false;
	// sliders min/max
	public int minDuration = 0;
	public int maxDuration = 300;
	public int minDistance = 0;
	public int maxDistance = 300;
	public int minSpeed    = 0;
	public int maxSpeed    = 300;
	public int minSlope = 0;
	public int maxSlope = 8;
	public int minSlopeMeters = 0;
	public int maxSlopeMeters = 5000;
	/**
	 * 1 when slope meters are narrowed from the full range of 0 to slopeMetersLimit, else 0; both
	 * slope meters setters recompute it.
	 */
	public int slopeMetersActive = 0;

	/**
	 * Multipliers from slider units to stored values: 3 duration units give 180, and 2 distance
	 * units give 10000.
	 */
	int durationStep=60;
	int distanceStep=5000;
	public int durationLimit=300;
	public int distanceLimit=300;
	public int speedLimit=300;
	public int slopeLimit=8;
	public int slopeMetersLimit=5000;
	
	Activity activity=null;
	
	String prefsName = "";
	
	public FilterSettings(Activity activity, String prefsName) {
		this.prefsName = prefsName;
		this.activity  = activity;
	}

	public final void save() {
		// get sharedpreferences
		SharedPreferences sharedPref = activity.getSharedPreferences(this.prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPref.edit();
		editor.putBoolean("MostRecent"  , mostRecent);
		editor.putBoolean("MostPopular" , mostPopular);
		editor.putBoolean("MostViewed"  , mostViewed);
		editor.putBoolean("HDquality"   , hdQuality);
		editor.putBoolean("Camera"      , camera);
		editor.putBoolean("Smartphone"  , smartphone);
		editor.putBoolean("Approved"    , approved);
		editor.putInt("MinDuration"     , minDuration);
		editor.putInt("MaxDuration"     , maxDuration);
		editor.putInt("MinDistance"     , minDistance);
		editor.putInt("MaxDistance"     , maxDistance);
		editor.putInt("MinSpeed"        , minSpeed);
		editor.putInt("MaxSpeed"        , maxSpeed);
		editor.putInt("MinSlope"        , minSlope);
		editor.putInt("MaxSlope"        , maxSlope);
		editor.putInt("MinSlopeMeters"  , minSlopeMeters);
		editor.putInt("MaxSlopeMeters"  , maxSlopeMeters);
		// commit writes synchronously and returns only when the write has finished.
		editor.commit();
	}
	
	/**
	 * Counts filter groups, not fields. Camera and smartphone count as one filter only when they
	 * differ, so both on or both off adds nothing. A range adds one if its minimum is above 0 or
	 * its maximum is below its limit; for example, maxSpeed 50 with speedLimit 70 adds 1.
	 */
	public final int countActiveFilters() {
		int active = 0;
		
		if (this.camera != this.smartphone) active++;
		if (this.hdQuality)                 active++;
		if (this.approved)                  active++;
		if ( (this.minDistance > 0)
		||   (this.maxDistance < this.distanceLimit) ) active++;
		if ( (this.minDuration > 0)
		||   (this.maxDuration < this.durationLimit) ) active++;
		if ( (this.minSpeed > 0)
		||   (this.maxSpeed < this.speedLimit) )       active++;
		if ( (this.minSlope > 0)
		||   (this.maxSlope < this.slopeLimit) )       active++;
		if ( (this.minSlopeMeters > 0)
		||   (this.maxSlopeMeters < this.slopeMetersLimit) ) active++;
		
		return active;
	}
	
	public final void setMinDuration(int posFactor) { this.minDuration = durationStep * posFactor; }
	public final void setMaxDuration(int posFactor) { this.maxDuration = durationStep * posFactor; }
	public final void setMinDistance(int posFactor) { this.minDistance = distanceStep * posFactor; }
	public final void setMaxDistance(int posFactor) { this.maxDistance = distanceStep * posFactor; }
	
	public final void setMinSlopeMeters(int value) { 
		this.minSlopeMeters = value;
		// The check uses the current max, so setting min and then max, as applyRange does, leaves
		// the flag correct for both values.
		if (this.minSlopeMeters > 0 || this.maxSlopeMeters < this.slopeMetersLimit) {
			slopeMetersActive = 1;
		} else {
			slopeMetersActive = 0;
		}
	}
	
	public final void setMaxSlopeMeters(int value) { 
		this.maxSlopeMeters = value;
		if (this.minSlopeMeters > 0 || this.maxSlopeMeters < this.slopeMetersLimit) {
			slopeMetersActive = 1;
		} else {
			slopeMetersActive = 0;
		}
	}
	
	/**
	 * Lists the flags and ranges one per line; the slope meters values and the limits are not
	 * included.
	 */
	@Override
	public final String toString() {
		String s = "";
		s += "mostrecent : " + this.mostRecent + "\n";
		s += "mostpopular : " + this.mostPopular + "\n";
		s += "mostviewed : " + this.mostViewed + "\n";
		s += "hdquality : " + this.hdQuality + "\n";
		s += "camera : " + this.camera + "\n";
		s += "smartphone : " + this.smartphone + "\n";
		s += "approved : " + this.approved  + "\n";
		s += "minduration : " + this.minDuration + "\n";
		s += "maxduration : " + this.maxDuration + "\n";
		s += "mindistance : " + this.minDistance + "\n";
		s += "maxdistance : " + this.maxDistance + "\n";
		s += "minspeed : " + this.minSpeed + "\n";
		s += "maxspeed : " + this.maxSpeed + "\n";
		s += "minslope : " + this.minSlope + "\n";
		s += "maxslope : " + this.maxSlope;
		return s;
	}

}
