/*
 * Sets a drawable's layout direction by calling Drawable's setLayoutDirection(int) through
 * reflection. The Method found is cached in MethodCache's shared static fields.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import java.lang.reflect.Method;

class DrawableLayoutDirectionCompat extends DeviceProtocolBase  {
	DrawableLayoutDirectionCompat() {
	}

	@Override
	public void setDrawableLevel(Drawable d, int layoutDirection) {
		Method m = MethodCache.sDeclaredMethod;
		// The lookup runs once. If the method is missing, the cache stays null and later calls do
		// nothing.
		if (!MethodCache.methodResolved) {
			try {
				m = MethodCache.sDeclaredMethod = Drawable.class.getDeclaredMethod("setLayoutDirection", Integer.TYPE);
				m.setAccessible(true);
			} catch (NoSuchMethodException e) {}
			MethodCache.methodResolved = true;
		}

		if (m != null) {
			try {
				m.invoke(d, layoutDirection);
			} catch (Exception e) {
				// A failed call clears the cache, so every later call skips invoking.
				MethodCache.sDeclaredMethod = null;
			}
		}
	}
}
