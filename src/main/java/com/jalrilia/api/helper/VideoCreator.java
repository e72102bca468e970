/*
 * Raw-typed Parcelable.Creator behind Video.CREATOR that rebuilds each Video through Video(Parcel)
 * and allocates Video arrays of the requested size.
 */
package com.jalrilia.api.helper;

import android.os.Parcel;
import android.os.Parcelable;

final class VideoCreator implements Parcelable.Creator {
    
    @Override
    public final Object createFromParcel(Parcel p) {
        return new Video(p);
    }

    @Override
    public final Object[] newArray(int size) {
        return new Video[size];
    }
    
}
