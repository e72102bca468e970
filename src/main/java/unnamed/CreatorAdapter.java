/*
 * Adapts a ParcelFactory to Android's Parcelable.Creator, so parcel reads and typed array
 * allocation are delegated to the factory.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class CreatorAdapter<T> implements android.os.Parcelable.Creator<T> {

    final ParcelFactory<T> factory;
    
    public CreatorAdapter(ParcelFactory<T> factory) {
        this.factory = factory;
    }
    
	@Override
    public final T createFromParcel(Parcel source) {
        // The single-argument Creator form has nothing to supply for the factory's second
        // parameter, so null is passed.
        return factory.create(source, null);
    }

	@Override
    public final T[] newArray(int size) {
        return factory.newArray(size);
    }
}
