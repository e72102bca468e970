/*
 * create builds one object from a parcel and a class loader; newArray makes typed arrays.
 */
package unnamed;

import android.os.Parcel;

/**
 * Builds objects of type T from a parcel, for ParcelableCreator and CreatorAdapter.
 */
public interface ParcelFactory<T> {
    T create(Parcel source, ClassLoader loader);

    T[] newArray(int size);
}
