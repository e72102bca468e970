package unnamed;

import android.location.Location;

import com.jalrilia.trainingapps.helper.MainActivity;
import com.jalrilia.trainingapps.helper.preference.FragmentPreferences;

/**
 * Handle button clicks at my location button.
 */
final class LocationButtonHandler implements OnMyLocationButtonClickListener {
	final VideoMapFragment owner;

	LocationButtonHandler(VideoMapFragment owner) {
		this.owner = owner;
	}

	/**
	 * Gets current map location and saves it into user preferences.
	 */
	@Override
	public final boolean onMyLocationButtonClick() {
		// Returns false while the map has no location yet. Returns true after saving, marking and
		// animating to the fix.
		boolean result = false;
		
		// Gets user location.
		Location location = owner.googleMap.getMyLocation();
		if (location != null) {
			LatLng coordinates = new LatLng(location.getLatitude(), location.getLongitude());
			result = true;
			
			// Keeps last GPS position in preferences.
        FragmentPreferences.saveLocation(((MainActivity)owner.activity).preferences, coordinates);

        owner.showSearchLocation(coordinates);
			
			CameraUpdateWrapper cu = CameraUpdateFactoryWrapper.newLatLng(coordinates);
			// Animated here, unlike the instant move used when restoring the saved location.
			owner.googleMap.animateCamera(cu);
		}
		
		return result;
	}
}
