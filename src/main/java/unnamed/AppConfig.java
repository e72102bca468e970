package unnamed;

import android.content.Context;
import android.graphics.Color;

/**
 * One shared settings object with public fields that callers read and write directly.
 */
public final class AppConfig {
    // singleton
    private static AppConfig instance = null;
    // global variables
    public Context context = null;
    /**
     * Defaults to PROD until a caller changes it.
     */
    public Environment2 environment = Environment2.PROD;
    public String host = null;
    public String apiKey = null;
    public int versionCode = -1;
    public int buildNumber = 0;
    public int deviceType = -1;
    public int screenWidth = -1;
    public int screenHeight = -1;
    public int densityDpi = -1;
    public int orientation = -1;
    public int locale = -1;
    public int networkType = -1;
    public int connectionState = -1;
    public int signalStrength = -1;
    /**
     * Starts true. NetworkCheckThread only ever sets it to false.
     */
    public boolean networkAvailable = true;
    public int[] primaryColors = null;
    public int[] secondaryColors = null;
    public int[] equipmentTypes = null;
    public int defaultManufacturerId = -1;
    public String userAgent = null;
    public String baseUrl = null;
    public boolean debugMode = false;
    public String accountName = null;
    public String accountToken = null;
    public String sessionId = null;
    public int retryCount = 0;
    public boolean offlineMode = false;
    public boolean showTutorial = true;
    public String[] languages = null;
    public ConfigHandler cacheConfig = null;
    public KeyOffsetTable settingsStore = new KeyOffsetTable();
    public int minVersion = -1;
    public int maxVersion = -1;
    public boolean analyticsEnabled = false;
    /** Whether the ride sends the route's slope to equipment that takes it. */
    public boolean slopeSupported = true;
    public String analyticsId = null;
    public String helpUrl = null;
    public String[] sports = null;
    public int filtersBackgroundColor = 0;
    public int buttonBackground = 0;
    /** Base URL of the firmware update server (versions list and firmware files). */
    public String firmwareHost = "https://update.example/";
    // Singleton
    private AppConfig() {
    }

    /**
     * The instance is created on the first call, and later calls return that same object.
     */
    public static AppConfig getInstance() {
        if (null == instance) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * Where the web pages are: host, with its scheme and port, when the start set it, else
     * https:// and the host that the caller names.
     */
    public final String pageHost(String defaultHost) {
        return host != null ? host : "https://" + defaultHost;
    }
    private int backgroundColor = Color.RED;
    private String country = null;

    public final void setCountry(String country) {
        this.country = country;
        // Only the exact, case-sensitive "United States" turns the tutorial off. No other value
        // turns it back on.
        if (this.country != null && this.country.equals("United States")) {
            showTutorial = false;
        }
    }
}
