/*
 * Decides whether ANT sensors can be used. checkAntStatus asks the ANT SDK for built-in or add-on
 * hardware, then checks that both service apps are installed, while the two package getters list
 * those service apps for lookup or display. Any exception during the check is reported as
 * NOT_SUPPORTED.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import com.dsi.ant.AntService;
import com.dsi.ant.AntSupportChecker;
import com.dsi.ant.plugins.antplus.pccbase.AntPluginPcc;

import java.util.HashSet;
import java.util.Set;

/**
 * Class to check whether ANT is supported by this device. If ANT is not supported, then we cannot
 * connect to ANT devices.
 */
public final class AntFeatureChecker {
    private static final Logger log = new Logger("ANTChecker");

    /**
     * Returns a fresh mutable set on each call; entries compare by package name only.
     */
    public static Set<PackageEntry> getAntServicePackages() {
        Set<PackageEntry> pkgs = new HashSet<PackageEntry>();

        pkgs.add(new PackageEntry("ANT Service", "com.dsi.ant.service.socket"));
        pkgs.add(new PackageEntry("ANT+ Service", "com.dsi.ant.plugins.antplus"));

        return pkgs;
    }

    public static Set<PackageEntry> getOptionalServicePackages(Context context) {
        Set<PackageEntry> pkgs = new HashSet<PackageEntry>();

        // Only devices with USB host support get the USB service entry; otherwise the returned set
        // is empty.
        boolean hasUsbStickSupport = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
        log.verbose("hasUsbStickSupport", hasUsbStickSupport);

        if (hasUsbStickSupport) {
            pkgs.add(new PackageEntry("ANT USB Service", "com.dsi.ant.usbservice"));
        }

        return pkgs;
    }

    public static AntSupportStatus checkAntStatus(Context context) {
        AntSupportStatus status = AntSupportStatus.NOT_SUPPORTED;

        try {
            boolean hasAntBuiltin = AntSupportChecker.hasAntFeature(context);
            log.verbose("hasAntBuiltin", hasAntBuiltin);

            boolean hasAntAddOnService = AntSupportChecker.hasAntAddOn(context);
            log.verbose("hasAntAddOnService", hasAntAddOnService);

            // Without ANT hardware or the add-on, the status stays NOT_SUPPORTED and no service
            // checks run.
            if(hasAntAddOnService || hasAntBuiltin) {
                // A version code of 0 is treated as the ANT service being absent.
                boolean isAntServiceInstalled = (0 != AntService.getVersionCode(context));
                log.verbose("isAntServiceInstalled", isAntServiceInstalled);

                // A result of -1 from the plugin lookup is treated as the ANT+ plugins being
                // absent.
                boolean isAntPlusServiceInstalled = (-1 != AntPluginPcc
                        .getInstalledPluginsVersionNumber(context));
                log.verbose("isAntPlusServiceInstalled", isAntPlusServiceInstalled);

                // Both services are needed for SUPPORTED; ANT hardware with either one missing
                // gives MISSING_SERVICES.
                if(isAntServiceInstalled && isAntPlusServiceInstalled) {
                    status = AntSupportStatus.SUPPORTED;
                } else {
                    status = AntSupportStatus.MISSING_SERVICES;
                }
            }
        } catch(Exception e) {
            // An exception from any SDK call discards a partial result and reports NOT_SUPPORTED.
            status = AntSupportStatus.NOT_SUPPORTED;
        }

        log.verbose("checkStatus", status);
        return status;
    }
}
