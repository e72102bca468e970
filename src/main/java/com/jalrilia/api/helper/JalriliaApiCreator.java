package com.jalrilia.api.helper;

import android.os.Parcel;
import android.os.Parcelable;

final class JalriliaApiCreator implements Parcelable.Creator {
    
    @Override
    public final Object createFromParcel(Parcel p) {
        return new JalriliaApi(p);
    }

    @Override
    public final Object[] newArray(int size) {
        return new JalriliaApi[size];
    }
    
}
