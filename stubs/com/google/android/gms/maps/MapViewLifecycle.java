/*
 * Stand-in for the map view's lifecycle delegate (Google Maps): keeps the lifecycle state; the
 * one-letter names are those the map screens call, the others those the player calls.
 */
package com.google.android.gms.maps;

import unnamed.GoogleMapWrapper;

public final class MapViewLifecycle {
    final GoogleMapWrapper googleMap;
    public boolean created;
    public boolean resumed;
    public boolean destroyed;

    MapViewLifecycle(GoogleMapWrapper googleMap) {
        this.googleMap = googleMap;
    }

    /** onResume: the map counts as loaded from here on. */
    public final void a() {
        resumed = true;
        googleMap.delegate.setLoaded();
    }

    /** onPause */
    public final void b() {
        resumed = false;
    }

    /** onDestroy */
    public final void d() {
        resumed = false;
        destroyed = true;
    }

    /** onLowMemory */
    public final void e() {
    }

    public final void resume() {
        a();
    }

    public final void destroy() {
        d();
    }

    public final void releaseMemory() {
        e();
    }
}
