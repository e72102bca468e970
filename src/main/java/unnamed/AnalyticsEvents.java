/*
 * Turns app events into analytics hits. Each public method builds a category, a text label and an
 * optional numeric value from its arguments, then hands them to send. send reads a feature flag on
 * every call. When analytics is enabled, it adds a "-dev" suffix to the category on dev builds and
 * passes the built event to the shared tracker; otherwise it only logs the event.
 */
package unnamed;

import android.content.Context;

public abstract class AnalyticsEvents {
    private static Logger log = new Logger("GoogleAnalytics");
    private static Boolean analyticsEnabled = null;

    public static void sendBtConnected(final Context ctx, final DeviceModel rc) {
        send(ctx, "btConnected", rc.name(), null);
    }

    public static void sendBtConnectionStateTime(final Context ctx, final String state,
            final Long timeMs) {
        send(ctx, "btConnectionStateTimes", state, timeMs);
    }

    public static void sendDeviceError(final Context ctx, final DeviceModel rc,
            final BtleErrorCode eventError) {
        send(ctx, "deviceError", eventError + " (" + rc + ")", null);
    }

    public static void sendDiscoveredDevice(final Context ctx, final DeviceModel rc) {
        send(ctx, "discoveredDevice", rc.name(), null);
    }

    public static void sendError(final Context ctx, final String action, final String name,
            final Object... extras) {
        StringBuilder b = new StringBuilder();
        b.append(action)
                .append(".")
                .append(name)
                .append(": ");
        for(final Object param : extras) {
            b.append(param).append(" ");
        }

        // The trim drops the trailing space, so action "scan", name "start" and extras 5 and "x"
        // give "scan.start: 5 x", while no extras give "scan.start:".
        final String value = b.toString().trim();

        send(ctx, "error", value, null);

        // The same text also goes to the local error log, whether or not analytics is enabled.
        log.error("error", action, value);
    }

    public static void sendFirmwareUpgradeResultCp(final Context ctx, final DeviceModel rc,
            final String name) {
        send(ctx, "firmwareUpgradeResultCp", name + " (" + rc.name() + ")", null);
    }

    public static void sendFirmwareUpgradeResultDfu(
            Context ctx,
            DeviceModel rc,
            String firmwareName,
            int major,
            int minor) {
        // Packs the version into one number, so major 2 and minor 15 give 20015; versions stay
        // distinct only while minor stays below 10000.
        send(ctx, "firmwareUpgradeResultDfu", firmwareName + " (" + rc.name() + ")", Long.valueOf(
                major * 10000 + minor));
    }

    public static void sendFirmwareUpgradeTime(final Context ctx, final DeviceModel rc,
            final long timeMs) {
        send(ctx, "firmwareUpgradeTime", rc.name(), timeMs);
    }

    public static void sendRflktLoadResult(final Context ctx, final DeviceModel rc,
            final LoadResult loadResult) {
        send(ctx, "rflktLoadResult", loadResult + " (" + rc.name() + ")", null);
    }

    public static void sendRunCalibrationResult(final Context ctx, final UpgradeResult result) {
        send(ctx, "runCalibrationResult", result.name(), null);
    }

    public static void sendRunCalibrationValue(
            final Context ctx,
            final double newReferenceValue) {
        // The cast truncates toward zero after scaling by 100, so 1.2345 is sent as 123 and two
        // decimals are kept.
        long value = (long) (newReferenceValue * 100.0);
        send(ctx, "runCalibrationValue", "shiftMethod", value);
    }

    public static void sendSpindownComplete(final Context ctx, final DeviceModel rc,
            final long timeMs) {
        send(ctx, "spindownComplete", rc.name(), timeMs);
    }

    private static void send(final Context ctx, final String category, final String name,
            final Long value) {
        // The flag is read on each send, so a change takes effect from the next event.
        final boolean enabled = !FeatureFlags.isEnabled(Feature.DISABLE_GOOGLE_ANALYTICS);

        if(enabled) {
            log.verbose("send enabled action=", category, "name=", name, "value=", value);
            // Dev builds report under a separate category, for example "error-dev" instead of
            // "error".
            final String suffix = PermissionUtil.isDevBuild(ctx) ? "-dev" : "";
            // The value stays null for events that carry only a label.
            AnalyticsTracker.getInstance(ctx).send(HitBuilder.createEvent("api", category + suffix, name, value)
                    .build());
        } else {
            log.verbose("send disabled action=", category, "name=", name, "value=", value);
        }
    }
}
