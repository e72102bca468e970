/*
 * Stand-in for the Google Maps view as the app calls it (the map renderer can't be had here). It draws
 * nothing: it holds one GoogleMapWrapper with the state the app reads back, and the two child views
 * (ids 1 and 2, the compass and the my-location button) whose layout the map screen moves.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import unnamed.GoogleMapWrapper;

public class MapView extends FrameLayout {
    private final GoogleMapWrapper googleMap = new GoogleMapWrapper();
    /** The map's lifecycle, under the two names the callers use. */
    public final MapViewLifecycle a = new MapViewLifecycle(googleMap);
    public final MapViewLifecycle map = a;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        RelativeLayout controls = new RelativeLayout(context);
        View compass = new View(context);
        compass.setId(1);
        View locationButton = new View(context);
        locationButton.setId(2);
        controls.addView(compass, new RelativeLayout.LayoutParams(48, 48));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(48, 48);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        controls.addView(locationButton, params);
        addView(controls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** onCreate */
    public final void a(Bundle savedInstanceState) {
        a.created = true;
    }

    public final GoogleMapWrapper getMap() {
        return googleMap;
    }
}
