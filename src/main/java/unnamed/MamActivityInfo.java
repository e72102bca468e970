package unnamed;

/**
 * Base for the per-activity block that follows the MAM header fields.
 */
public abstract class MamActivityInfo {

    final private ActivityType activityType;

    protected MamActivityInfo(ActivityType activityType) {
        this.activityType = activityType;
    }

}
