/*
 * Adapts a ParcelFactory to Android's Parcelable.ClassLoaderCreator, and each of the three methods
 * forwards to it. The one-argument createFromParcel passes a null class loader, so the factory
 * must accept null there.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ParcelableCreator<T> implements Parcelable.ClassLoaderCreator<T>
{
    private final ParcelFactory<T> creator;

    public ParcelableCreator(ParcelFactory<T> creator)
    {
        this.creator = creator;
    }

    public final T createFromParcel(Parcel source)
    {
        return this.creator.create(source, null);
    }

    public final T createFromParcel(Parcel source, ClassLoader loader)
    {
        return this.creator.create(source, loader);
    }

    public final T[] newArray(int size)
    {
        return this.creator.newArray(size);
    }
}
