/*
 * Handler base that holds its target weakly; subclasses must expect ref.get() to return null.
 */
package unnamed;

import android.os.Handler;

import java.lang.ref.WeakReference;

public abstract class WeakReferenceHandler<T> extends Handler {

    public WeakReference<T> ref;

    public WeakReferenceHandler(T referent) {
        ref = new WeakReference<T>(referent);
    }
}
