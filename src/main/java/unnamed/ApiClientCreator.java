/*
 * Rebuilds an ApiClient from a Parcel for ApiClient.CREATOR, creating a separate object rather
 * than the shared singleton.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

final class ApiClientCreator implements Parcelable.Creator {
    
    @Override
    public final Object createFromParcel(Parcel p) {
        return new ApiClient(p);
    }

    @Override
    public final Object[] newArray(int size) {
        return new ApiClient[size];
    }
    
}
