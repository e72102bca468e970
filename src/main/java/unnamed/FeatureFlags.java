/*
 * Decides whether firmware checks and upgrades are allowed for a device model, and logs each
 * decision. A feature counts as on when it is marked alwaysOn or is in enabledFeatures. Both
 * firmware methods first pick the flag for the running API level. They then accept every model in
 * the fixed list, defer to a model-specific flag for three other models, and reject the rest.
 */
package unnamed;

import android.os.Build;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;

public final class FeatureFlags {
	/**
	 * Once the API-level flag is on, models in this list pass the per-model test without any
	 * further flag.
	 */
	private static final List<DeviceModel> wahooProducts = Arrays.asList(DeviceModel.WAHOO_BLUEHR, DeviceModel.WAHOO_BLUESC, DeviceModel.WAHOO_KICKR, DeviceModel.WAHOO_RFLKT,
			DeviceModel.WAHOO_RFLKT_PLUS, DeviceModel.WAHOO_RPM, DeviceModel.WAHOO_TICKR, DeviceModel.WAHOO_TICKR_RUN, DeviceModel.WAHOO_TICKR_X);

	/**
	 * The set starts empty and nothing in this class adds to it, so within this class only
	 * alwaysOn decides isEnabled.
	 */
	private static final EnumSet<Feature> enabledFeatures = EnumSet.noneOf(Feature.class);
	private static final Logger log = new Logger("Features");

	public static boolean isEnabled(Feature feature) {
		return feature.alwaysOn || enabledFeatures.contains(feature);
	}

	public static boolean isUpgradeEnabled(DeviceModel productType) {
		// SDK_INT above 18 means API 19 or later uses the POST flag; API 18 and lower use the PRE
		// flag.
		final boolean sdkEnabled = Build.VERSION.SDK_INT > 18 ? isEnabled(Feature.FIRMWARE_UPGRADE_POST_SDK18) : isEnabled(Feature.FIRMWARE_UPGRADE_PRE_SDK18);
		if (sdkEnabled) {
			// A null or unlisted model matches no branch and yields false.
			final boolean productEnabled = wahooProducts.contains(productType) ? true : productType == DeviceModel.MAGELLAN_ECHO ? isEnabled(Feature.FIRMWARE_UPGRADE_ECHO)
					: productType == DeviceModel.MAGELLAN_BOISE ? isEnabled(Feature.FIRMWARE_UPGRADE_BOISE) : productType == DeviceModel.STAGES_POWER ? isEnabled(Feature.FIRMWARE_UPGRADE_STAGES)
							: false;
			if (productEnabled) {
				log.info("isUpgradeEnabled upgrade enabled for productType", productType);
				return true;
			} else {
				log.info("isUpgradeEnabled upgrade not enabled for productType", productType);
				return false;
			}
		} else {
			log.info("isUpgradeEnabled upgrade not enabled for SDK", Build.VERSION.SDK_INT);
			return false;
		}
	}

	public static boolean isCheckEnabled(DeviceModel productType) {
		final boolean sdkEnabled = Build.VERSION.SDK_INT > 18 ? isEnabled(Feature.FIRMWARE_CHECK_POST_SDK18) : isEnabled(Feature.FIRMWARE_CHECK_PRE_SDK18);
		if (sdkEnabled) {
			final boolean productEnabled = wahooProducts.contains(productType) ? true : productType == DeviceModel.MAGELLAN_ECHO ? isEnabled(Feature.FIRMWARE_CHECK_ECHO)
					: productType == DeviceModel.MAGELLAN_BOISE ? isEnabled(Feature.FIRMWARE_CHECK_BOISE) : productType == DeviceModel.STAGES_POWER ? isEnabled(Feature.FIRMWARE_CHECK_STAGES) : false;
			if (productEnabled) {
				log.info("isCheckEnabled check enabled for productType", productType);
				return true;
			} else {
				log.info("isCheckEnabled check not enabled for productType", productType);
				return false;
			}
		} else {
			log.info("isCheckEnabled check not enabled for SDK", Build.VERSION.SDK_INT);
			return false;
		}
	}
}
