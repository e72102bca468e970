/*
 * Stand-in for the Google Maps fragment: its view is a MapView, whose map it hands out.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.GoogleMapWrapper;

public class MapFragment extends Fragment {
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(getActivity());
        mapView.a(savedInstanceState);
        return mapView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.a.a();
    }

    @Override
    public void onPause() {
        mapView.a.b();
        super.onPause();
    }

    /** The map, or null before the view is created. */
    public final GoogleMapWrapper getMap() {
        return mapView == null ? null : mapView.getMap();
    }
}
