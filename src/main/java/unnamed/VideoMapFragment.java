package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.maps.MapView;
import com.jalrilia.trainingapps.helper.preference.FragmentPreferences;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Map screen. The host activity must implement MapReadyListener and MapCameraListener; onAttach
 * casts it.
 */
public class VideoMapFragment extends Fragment {
	Activity activity = null;
	
	/**
	 * Library Map v2.
	 */
	private MapView mapView = null;
	
	/**
	 * Map v2 object.
	 */
	GoogleMapWrapper googleMap = null;
	
	/**
	 * Marker for search location.
	 */
	private SearchMarker searchMarker = null;

	/**
	 * Last user location on map.
	 */
	private LatLng lastLocation = null;

	/**
	 * MapReady listener.
	 */
	private MapReadyListener mapReadyListener;

	/**
	 * Camera listener.
	 */
	private MapCameraListener cameraChangeListener;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Change title.
		activity.setTitle(getString(R.string.menu_video_map));

		View view = inflater.inflate(R.layout.fragment_video_map, container, false);

		// Loads map.
    LinearLayout errorView = (LinearLayout)view.findViewById(R.id.error);
		mapView = (MapView)view.findViewById(R.id.mapView);
		mapView.a(savedInstanceState);
		googleMap = mapView.getMap();

		// Without network a tile overlay from TileUrlProvider is added. Clearing its cache makes
		// tiles come from the provider again.
		if (!AppConfig.getInstance().networkAvailable && googleMap != null) {
	    googleMap.clear();

      TileUrlProvider tileProvider = new TileUrlProvider(this);
      TileOverlay tileOverlay = googleMap.addTileOverlay(new TileOverlayOptions().tileProvider(tileProvider));

      // Clear the cache, so that the tiles will be requested again from the provider
      tileOverlay.clearTileCache();
		}
		
		MapsInitializerWrapper.initialize(getActivity());
		
		// When no map is available the map is hidden and the error view shown instead.
		if (googleMap != null) {
			DelegateHolder uiSettings = googleMap.getUiSettings();
			
			// Displays zoom controls.
			uiSettings.setZoomControlsEnabled(true);
			
			// Displays user location button.
      googleMap.setMyLocationEnabled(true);
      googleMap.setOnMyLocationButtonClickListener(new LocationButtonHandler(this));
			
			// Moves location button position.
			View locationButton = ((View) mapView.findViewById(1).getParent()).findViewById(2);
			RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)locationButton.getLayoutParams();
			rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
			rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			rlp.setMargins(0, 0, 120, 30);
			
			// Sets last user location from preferences.
      lastLocation = FragmentPreferences.getLocation(activity.getApplicationContext());
			
			// A location saved in preferences restores the marker and centers the camera there
			// without animation.
			if (lastLocation != null) {
				showSearchLocation(lastLocation);
				
				CameraUpdateWrapper cu = CameraUpdateFactoryWrapper.newLatLng(lastLocation);
				googleMap.moveCamera(cu);
			}
			
			googleMap.setOnMapReadyCallback(mapReadyListener);
			googleMap.setOnCameraChangeListener(cameraChangeListener);
		
		} else {
			mapView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		}

		return view;
	}

	/**
	 * Displays search location marker.
	 * 
	 * @param location
	 * 		searched location by user.
	 */
	 public final void showSearchLocation(LatLng location) {
		 // The marker title falls back to the no-name string when no country is found.
		 String name = lookupCountryName(location);
		 
		 String title = getString(R.string.map_search_title_null);
		 if (name != null) {
			 title = String.format(getString(R.string.map_search_title), name);
		 }
		 
		// Only one search marker exists; later calls move it and change its title.
		if (searchMarker == null) {  
		 searchMarker = googleMap.addSearchMarker(new SearchMarkerOptions().position(location).title(title));
		} else {
			searchMarker.setPosition(location);
			searchMarker.setTitle(title);
		}

		searchMarker.showInfoWindow();
			
		// Saves location.
		lastLocation = location;
	}
	 
	 /**
	  * Gets country name by coordinates.
	  *
	  * @param location GPS coordinates
	  */
	 private String lookupCountryName(LatLng location) {
			 // Returns null when the lookup fails with IOException or finds no address. Geocoder
			 // runs on the calling thread.
			 String result = null;
			 
			 Geocoder geocoder;
			 geocoder = new Geocoder(activity.getApplicationContext(), Locale.getDefault());
			 List<Address> addresses = null;
			 
			 try {
				 // Tries to get address for the coordinates.
				 addresses = geocoder.getFromLocation(location.latitude, location.longitude, 1);
			 } catch (IOException ioException) {
				 // catches network or other I/O problems
			 }
			 
			 if (addresses != null && !addresses.isEmpty()) {
				 Address address = addresses.get(0);
				 result = address.getCountryName();
			 }

			 return result;
	 }
	 
	/**
	 * Keeps the activity and casts it to the map listeners.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		// Both casts throw ClassCastException if the activity lacks either interface.
		mapReadyListener = (MapReadyListener) this.activity;
		cameraChangeListener = (MapCameraListener) this.activity;
	}

	/**
	 * Resume map.
	 */
	@Override
	public void onResume() {
		super.onResume();
		mapView.a.a();
	}

	/**
	 * Pause map.
	 */
	@Override
	public void onPause() {
		super.onPause();
		mapView.a.b();
		
		// The marker is removed on pause and the field cleared, so the next showSearchLocation
		// creates a new one.
		if (searchMarker != null) {
			searchMarker.remove();
			searchMarker = null;
		}
	}
	
	/**
	* Destroys map.
	*/
	@Override
	public void onDestroy() {
 		super.onDestroy();
 		if (mapView != null) {
 			mapView.a.d();
 		}
	}

	/**
	 * Handles low memory state.
	 * Called when the overall system is running low on memory
	 * and actively running processes should trim their memory usage.
	 */
	@Override
	public void onLowMemory() {
		super.onLowMemory();
		if (mapView != null) {
			mapView.a.e();
		}
	  
	}

}
