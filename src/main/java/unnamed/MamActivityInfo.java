/*
 * Base for the per-activity details of a MAM packet; it stores the activity type its subclass was
 * parsed for.
 */
package unnamed;

public abstract class MamActivityInfo {

    final private MeasureMode activityType;

    protected MamActivityInfo(MeasureMode activityType) {
        this.activityType = activityType;
    }

}
