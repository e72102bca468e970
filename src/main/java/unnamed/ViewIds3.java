/*
 * Maps 248 names to fixed int values and has no methods or state. Together the values cover every
 * integer from 2131755008 to 2131755255 exactly once, so no two names here share a value. The
 * declaration order is alphabetical by name and does not follow the numbers. Numerically adjacent
 * values often belong to names sharing a stem, such as bikeWeightLabel, bikeWeight and
 * bikeWeightSeekBar at 2131755096 to 2131755098. Each field is a compile-time constant that the
 * compiler inlines into reading classes, so a changed value only reaches them after they are
 * recompiled.
 */
package unnamed;

/**
 * Every value here lies between 2131755008 and 2131755255, a range that the values in LayoutIds4,
 * DimenIds and ScreenIds stay outside. So a value from this class never equals one from those
 * three, even where a name is repeated.
 */
public final class ViewIds3 {
    /**
     * RelativeLayout1 starts with a capital letter, which sorts before every lower-case name, so
     * it opens the alphabetical list.
     */
    public static final int RelativeLayout1 = 2131755195;
    public static final int activityIcon = 2131755189;
    public static final int additionalMessage = 2131755124;
    public static final int additionalSensorAdd = 2131755110;
    public static final int additionalSensorsList = 2131755109;
    /**
     * adjust_height and adjust_width hold 2131755011 and 2131755012, just above the three
     * showcase_ names at 2131755008 to 2131755010, which hold the lowest values in the class.
     */
    public static final int adjust_height = 2131755011;
    public static final int adjust_width = 2131755012;
    public static final int averagePositiveSlope = 2131755233;
    public static final int averageSpeed = 2131755234;
    public static final int banner = 2131755227;
    /**
     * bannerSubscribe and bannerSubscribeText take consecutive values 2131755060 and 2131755061.
     */
    public static final int bannerSubscribe = 2131755060;
    public static final int bannerSubscribeText = 2131755061;
    /**
     * layoutBikeType, bikeTypeLabel and bikeType run 2131755103, 2131755104, 2131755105. The label
     * sits one below the bare name, the same pattern the bikeWeight and wheelCircumference groups
     * follow.
     */
    public static final int bikeType = 2131755105;
    public static final int bikeTypeLabel = 2131755104;
    /**
     * layoutBikeWeight at 2131755095 sits directly ahead of bikeWeightLabel at 2131755096,
     * bikeWeight at 2131755097 and bikeWeightSeekBar at 2131755098.
     */
    public static final int bikeWeight = 2131755097;
    public static final int bikeWeightLabel = 2131755096;
    public static final int bikeWeightSeekBar = 2131755098;
    /**
     * book_now, buy_now, buy_with_google and donate_with_google run 2131755027 to 2131755030.
     * buyButton, despite the similar name, sits apart at 2131755023.
     */
    public static final int book_now = 2131755027;
    public static final int btleNotSupported = 2131755158;
    public static final int btleNotSupportedAndroidVersion = 2131755159;
    public static final int buttonSubscribeOrPurchase = 2131755085;
    public static final int buyButton = 2131755023;
    public static final int buy_now = 2131755028;
    public static final int buy_with_google = 2131755029;
    public static final int calibration = 2131755251;
    public static final int chart = 2131755139;
    public static final int chartFragment = 2131755072;
    public static final int chart_parent = 2131755138;
    public static final int choice = 2131755130;
    public static final int circumference = 2131755217;
    public static final int classic = 2131755031;
    public static final int code = 2131755122;
    public static final int connection_fragment = 2131755039;
    public static final int dashboardFragment = 2131755073;
    public static final int dates = 2131755191;
    public static final int defaultName = 2131755202;
    public static final int deleteAdditionalSensor = 2131755204;
    /**
     * Numerically, detection_state_in_progress comes first at 2131755035, then success at
     * 2131755036, then error at 2131755037. Code comparing these by size sees that order, not the
     * alphabetical one used for declaration.
     */
    public static final int detection_state_error = 2131755037;
    public static final int detection_state_in_progress = 2131755035;
    public static final int detection_state_success = 2131755036;
    /**
     * dial and dialValues take consecutive values 2131755068 and 2131755069.
     */
    public static final int dial = 2131755068;
    public static final int dialValues = 2131755069;
    public static final int discoveryActivateEquipment = 2131755118;
    public static final int discovery_button = 2131755157;
    public static final int dislikes = 2131755237;
    /**
     * title, dates, duration, distance and sessions form an unbroken run from 2131755190 to
     * 2131755194, so their declaration spots scattered through the alphabet hide that they belong
     * together numerically.
     */
    public static final int distance = 2131755193;
    public static final int donate_with_google = 2131755030;
    public static final int drawer_layout = 2131755041;
    public static final int duration = 2131755192;
    public static final int empty = 2131755164;
    public static final int emptyFilters = 2131755167;
    public static final int equipmentId = 2131755094;
    /**
     * equipment_type_image, equipment_type, equipment_type_list, equipment_many_results and
     * equipment_one_result fill 2131755133 to 2131755137 in that numeric order.
     */
    public static final int equipment_many_results = 2131755136;
    public static final int equipment_one_result = 2131755137;
    public static final int equipment_type = 2131755134;
    public static final int equipment_type_image = 2131755133;
    public static final int equipment_type_list = 2131755135;
    public static final int error = 2131755165;
    /**
     * exportTraining is 2131755241, exportTrainingTCX 2131755242 and exportTrainingGPX 2131755243,
     * so TCX precedes GPX by value though GPX is declared first.
     */
    public static final int exportTraining = 2131755241;
    public static final int exportTrainingGPX = 2131755243;
    public static final int exportTrainingTCX = 2131755242;
    public static final int filter = 2131755244;
    /**
     * filterClose through filterApproved fill 2131755169 to 2131755177 without gaps. filterRemove
     * at 2131755184, filterCount at 2131755226 and filter at 2131755244 sit outside that block.
     */
    public static final int filterApproved = 2131755177;
    public static final int filterCamera = 2131755174;
    public static final int filterClose = 2131755169;
    public static final int filterCount = 2131755226;
    public static final int filterHD = 2131755176;
    public static final int filterMostPopular = 2131755172;
    public static final int filterMostRecent = 2131755171;
    public static final int filterMostViewed = 2131755173;
    public static final int filterRemove = 2131755184;
    public static final int filterSmartphone = 2131755175;
    public static final int filterSort = 2131755170;
    public static final int filters_layout = 2131755163;
    public static final int find_device_scrollview = 2131755034;
    /**
     * The seven fragment_ names from fragment_btle at 2131755111 to fragment_smarthome at
     * 2131755117 form one unbroken run. fragment_container and fragment_test hold values far from
     * it.
     */
    public static final int fragment_ant = 2131755113;
    public static final int fragment_ant_plus = 2131755114;
    public static final int fragment_bh = 2131755116;
    public static final int fragment_btle = 2131755111;
    public static final int fragment_compu_trainer = 2131755115;
    public static final int fragment_container = 2131755042;
    public static final int fragment_fec = 2131755112;
    public static final int fragment_smarthome = 2131755117;
    /**
     * fragment_test is 2131755055 here and 2130903069 in LayoutIds4, so the two same-named
     * constants are not interchangeable.
     */
    public static final int fragment_test = 2131755055;
    public static final int getDimensions = 2131755084;
    public static final int grayscale = 2131755032;
    public static final int grid_view_list = 2131755186;
    public static final int hd = 2131755230;
    public static final int help = 2131755248;
    /**
     * holo_dark and holo_light hold 2131755018 and 2131755019, followed at once by production,
     * sandbox and strict_sandbox at 2131755020 to 2131755022.
     */
    public static final int holo_dark = 2131755018;
    public static final int holo_light = 2131755019;
    public static final int hoverMessage = 2131755063;
    /**
     * none, hybrid, normal, satellite and terrain run 2131755013 to 2131755017 in that numeric
     * order.
     */
    public static final int hybrid = 2131755014;
    public static final int iconSecondaryDisplay = 2131755059;
    public static final int iso = 2131755216;
    public static final int isoLayout = 2131755215;
    public static final int layout = 2131755211;
    public static final int layoutBikeType = 2131755103;
    public static final int layoutBikeWeight = 2131755095;
    public static final int layoutButtonPage = 2131755074;
    public static final int layoutDashboard = 2131755140;
    public static final int layoutEquipmentModel = 2131755091;
    public static final int layoutPlay = 2131755056;
    public static final int layoutPlayer = 2131755199;
    public static final int layoutPositionVisualizer = 2131755080;
    public static final int layoutResistanceIndicator = 2131755067;
    public static final int layoutSimulationEngine = 2131755106;
    public static final int layoutSlope = 2131755219;
    public static final int layoutSlopeMeters = 2131755221;
    public static final int layoutVideoView = 2131755057;
    public static final int layoutWheelCircumference = 2131755099;
    public static final int layout_container = 2131755185;
    public static final int left_drawer = 2131755043;
    public static final int length = 2131755223;
    public static final int likes = 2131755236;
    public static final int linearLayoutSettings = 2131755178;
    public static final int manageProfile = 2131755205;
    public static final int manufacturerId = 2131755093;
    public static final int manufacturerName = 2131755092;
    public static final int mapFragment = 2131755071;
    /**
     * mapView at 2131755160 and mapview at 2131755200 differ only in letter case. Java keeps them
     * as separate constants, so swapping one for the other compiles and silently yields the other
     * value.
     */
    public static final int mapView = 2131755160;
    public static final int mapview = 2131755200;
    /**
     * match_parent at 2131755025 and wrap_content at 2131755026 are adjacent in value though
     * declared far apart.
     */
    public static final int match_parent = 2131755025;
    public static final int menuManageProfile = 2131755051;
    public static final int menu_hd = 2131755250;
    public static final int menu_media_route = 2131755249;
    public static final int message = 2131755188;
    public static final int monochrome = 2131755033;
    public static final int mygeonaute = 2131755239;
    public static final int name = 2131755128;
    public static final int nameLayout = 2131755203;
    public static final int networkType = 2131755127;
    public static final int next = 2131755040;
    public static final int noDeviceFound = 2131755119;
    public static final int none = 2131755013;
    public static final int normal = 2131755015;
    public static final int picto = 2131755208;
    public static final int playTimer = 2131755064;
    public static final int playlistDescription = 2131755229;
    public static final int playlistTitle = 2131755228;
    public static final int popup = 2131755198;
    public static final int preference = 2131755245;
    public static final int primaryEquipmentName = 2131755090;
    public static final int primaryEquipmentNameLabel = 2131755089;
    public static final int production = 2131755020;
    /**
     * profileSetAsDefault, profileEdit, profileRemove and profileCreate hold 2131755252 to
     * 2131755255, the four highest values in the class.
     */
    public static final int profileCreate = 2131755255;
    public static final int profileEdit = 2131755253;
    public static final int profileName = 2131755088;
    public static final int profileNameLabel = 2131755087;
    public static final int profileRemove = 2131755254;
    public static final int profileSetAsDefault = 2131755252;
    public static final int profile_details_fragment = 2131755132;
    public static final int profile_list_fragment = 2131755131;
    public static final int progressBar = 2131755125;
    public static final int redeem = 2131755054;
    public static final int redeemSubmit = 2131755123;
    public static final int resistanceIndicator = 2131755070;
    public static final int resistanceIndicatorPermanent = 2131755062;
    public static final int resumeTraining = 2131755240;
    public static final int retry = 2131755038;
    public static final int right_drawer = 2131755168;
    public static final int rollingResistance = 2131755213;
    public static final int sandbox = 2131755021;
    public static final int satellite = 2131755016;
    public static final int search = 2131755238;
    public static final int sectionEdited = 2131755232;
    /**
     * The five seekbar_ names run by value as duration 2131755179, distance 2131755180, speed
     * 2131755181, slope 2131755182 and slopeMeters 2131755183.
     */
    public static final int seekbar_distance = 2131755180;
    public static final int seekbar_duration = 2131755179;
    public static final int seekbar_slope = 2131755182;
    public static final int seekbar_slopeMeters = 2131755183;
    public static final int seekbar_speed = 2131755181;
    public static final int selectionDetails = 2131755024;
    public static final int sensorIcon = 2131755201;
    public static final int sessions = 2131755194;
    /**
     * showMap, showChart and showDashboard take 2131755075, 2131755076 and 2131755077.
     */
    public static final int showChart = 2131755076;
    public static final int showDashboard = 2131755077;
    public static final int showMap = 2131755075;
    /**
     * showcase_button here is 2131755008, while LayoutIds4 gives the same name 2130903089.
     */
    public static final int showcase_button = 2131755008;
    public static final int showcase_sub_text = 2131755009;
    public static final int showcase_title_text = 2131755010;
    public static final int signIn = 2131755246;
    public static final int signOut = 2131755247;
    public static final int simulationEngine = 2131755108;
    public static final int simulationEngineLabel = 2131755107;
    public static final int slope = 2131755220;
    public static final int slopeMeters = 2131755222;
    public static final int splashScreenImage = 2131755121;
    public static final int splashScreenLayout = 2131755120;
    public static final int strict_sandbox = 2131755022;
    public static final int surface = 2131755218;
    public static final int terrain = 2131755017;
    /**
     * textViewMin, textView4, picto, textView3 and textViewMax run 2131755206 to 2131755210, so
     * textView4 is numerically below textView3.
     */
    public static final int textView3 = 2131755209;
    public static final int textView4 = 2131755207;
    public static final int textViewMax = 2131755210;
    public static final int textViewMin = 2131755206;
    /**
     * textViewTitleVideo and textViewTitleMe hold 2131755141 and 2131755142. The other six
     * textViewTitle names run 2131755151 to 2131755156, with the video and user value names
     * filling the gap between.
     */
    public static final int textViewTitleCadence = 2131755154;
    public static final int textViewTitleHeartRate = 2131755155;
    public static final int textViewTitleLength = 2131755152;
    public static final int textViewTitleMe = 2131755142;
    public static final int textViewTitlePower = 2131755153;
    public static final int textViewTitleSlope = 2131755156;
    public static final int textViewTitleSpeed = 2131755151;
    public static final int textViewTitleVideo = 2131755141;
    public static final int thumbnail = 2131755196;
    public static final int title = 2131755190;
    public static final int toggleButtonSatellite = 2131755161;
    public static final int training_fragments = 2131755086;
    public static final int training_log = 2131755050;
    public static final int type = 2131755214;
    public static final int uniqueId = 2131755129;
    public static final int userCadence = 2131755079;
    public static final int userDistance = 2131755066;
    /**
     * The video and user names between 2131755143 and 2131755150 interleave: videoLength
     * 2131755144 is followed by userLength 2131755145, and videoHeartRate 2131755148 by
     * userHeartRate 2131755149.
     */
    public static final int userHeartRate = 2131755149;
    public static final int userLength = 2131755145;
    public static final int userName = 2131755044;
    public static final int userNameAndCountry = 2131755231;
    public static final int userPositionVisualizer = 2131755082;
    public static final int userPower = 2131755078;
    public static final int userPreferences = 2131755045;
    public static final int userSlope = 2131755081;
    /**
     * userSpeed at 2131755065 and userDistance at 2131755066 sit far below userPower at 2131755078
     * and userCadence at 2131755079.
     */
    public static final int userSpeed = 2131755065;
    public static final int userSubscribe = 2131755049;
    public static final int userSubscription = 2131755053;
    public static final int userVideo = 2131755052;
    public static final int videoCadence = 2131755147;
    public static final int videoCount = 2131755197;
    public static final int videoGrid = 2131755166;
    public static final int videoHeartRate = 2131755148;
    public static final int videoLength = 2131755144;
    public static final int videoPlayBackSpeed = 2131755083;
    public static final int videoPower = 2131755146;
    public static final int videoSlope = 2131755150;
    public static final int videoSpeed = 2131755143;
    public static final int videoThumbnail = 2131755162;
    public static final int videoUserName = 2131755224;
    public static final int videoView = 2131755058;
    public static final int video_list_load_all = 2131755047;
    public static final int video_map = 2131755048;
    public static final int video_playlist_list = 2131755046;
    public static final int views = 2131755225;
    public static final int viewCount = 2131755235;
    /**
     * webView at 2131755126 and webview at 2131755187 differ only in letter case, so, as with
     * mapView and mapview, confusing them compiles but yields a different int.
     */
    public static final int webView = 2131755126;
    public static final int webview = 2131755187;
    /**
     * layoutWheelCircumference at 2131755099 precedes wheelCircumferenceLabel at 2131755100,
     * wheelCircumference at 2131755101 and wheelCircumferenceSpinner at 2131755102.
     */
    public static final int wheelCircumference = 2131755101;
    public static final int wheelCircumferenceLabel = 2131755100;
    public static final int wheelCircumferenceSpinner = 2131755102;
    public static final int windResistance = 2131755212;
    /**
     * wrap_content ends the alphabetical list, though its value 2131755026 is near the low end of
     * the range.
     */
    public static final int wrap_content = 2131755026;
}
