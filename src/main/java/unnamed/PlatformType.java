/*
 * Export platforms, each with the numeric id that gets stored; there is only one.
 */
package unnamed;

/**
 * Platforms an activity is exported to, stored by id in activity_export.aex_platform_id.
 */
public enum PlatformType {
    GEONAUTE(1);

    public final int id;

    PlatformType(int id) {
        this.id = id;
    }
}
