/*
 * Extends Workout with a context and device type, leaving begin, onUpdate, onTick and onEnd empty
 * so a subclass overrides only the hooks it needs.
 */
package unnamed;

import android.content.Context;

public class BaseSensorController extends Workout {
    private static final String TAG2;
    protected Context context = null;
    protected int deviceType = 0;

    public BaseSensorController(Context context, int deviceType) {
        this.context = context;
        this.deviceType = deviceType;
    }

    @Override
    public void begin() {
    }

    @Override
    public void reset() {
        // The parent reset runs first and stop second, so a reset controller always ends up
        // stopped.
        super.reset();
        super.stop();
    }

    @Override
    public void onUpdate() {
    }

    @Override
    public void onTick() {
    }

    @Override
    public void onEnd() {
    }

    static {
        TAG2 = BaseSensorController.class.getSimpleName();
    }
}
