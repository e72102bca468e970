/*
 * Raw-typed Parcelable.Creator behind Playlist.CREATOR that rebuilds each Playlist through its
 * Parcel constructor and allocates Playlist arrays of the requested size.
 */
package com.jalrilia.api.helper;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistCreator implements Parcelable.Creator {
    
    @Override
    public final Object createFromParcel(Parcel p) {
        return new Playlist(p);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Playlist[size];
    }
    
}
