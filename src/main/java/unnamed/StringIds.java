/*
 * Holds int identifiers for string resources as fixed numbers: app labels, bike and equipment type
 * names, per-activity speed and cadence units, play-services and sign-in messages, calendar and
 * picture-storage prompts, and video list entries. Fields initialised where they are declared are
 * compile-time constants, which Java copies into every class that reads them, so changing one
 * needs those classes rebuilt. The four bikeType fields are assigned in the static block instead,
 * so they are not constants and are read from this class at run time.
 */
package unnamed;

public final class StringIds {
    /**
     * Declaration order does not follow the numbers: app_name is 2131231006 while accept, declared
     * after it, is 2131231003.
     */
    public static final int app_name = 2131231006;
    public static final int accept = 2131231003;
    /**
     * The bike type names are set in the static block, consecutively from 2131230801 to
     * 2131230804.
     */
    public static final int bikeTypeMountainBike;
    public static final int bikeTypeRoadBike;
    public static final int bikeTypeRoadBikeInDrops;
    public static final int bikeTypeTriBike;
    /**
     * Each activity has its own cadence unit string; the speed units further down follow the same
     * cycling, rowing and running split.
     */
    public static final int cadence_unit_cycling = 2131230814;
    public static final int cadence_unit_rowing = 2131230815;
    public static final int cadence_unit_running = 2131230816;
    /**
     * The common_ identifiers run consecutively from 2131230720 to 2131230747, covering wear
     * update, play-services install, enable, update and error messages, and sign-in text.
     */
    public static final int common_android_wear_notification_needs_update_text = 2131230720;
    public static final int common_android_wear_update_text = 2131230721;
    public static final int common_android_wear_update_title = 2131230722;
    public static final int common_google_play_services_enable_button = 2131230723;
    public static final int common_google_play_services_enable_text = 2131230724;
    public static final int common_google_play_services_enable_title = 2131230725;
    public static final int common_google_play_services_error_notification_requested_by_msg = 2131230726;
    public static final int common_google_play_services_install_button = 2131230727;
    public static final int common_google_play_services_install_text_phone = 2131230728;
    public static final int common_google_play_services_install_text_tablet = 2131230729;
    public static final int common_google_play_services_install_title = 2131230730;
    public static final int common_google_play_services_invalid_account_text = 2131230731;
    public static final int common_google_play_services_invalid_account_title = 2131230732;
    public static final int common_google_play_services_needs_enabling_title = 2131230733;
    public static final int common_google_play_services_network_error_text = 2131230734;
    public static final int common_google_play_services_network_error_title = 2131230735;
    public static final int common_google_play_services_notification_needs_installation_title = 2131230736;
    public static final int common_google_play_services_notification_needs_update_title = 2131230737;
    public static final int common_google_play_services_notification_ticker = 2131230738;
    public static final int common_google_play_services_unknown_issue = 2131230739;
    public static final int common_google_play_services_unsupported_text = 2131230740;
    public static final int common_google_play_services_unsupported_title = 2131230741;
    public static final int common_google_play_services_update_button = 2131230742;
    public static final int common_google_play_services_update_text = 2131230743;
    public static final int common_google_play_services_update_title = 2131230744;
    public static final int common_open_on_phone = 2131230745;
    public static final int common_signin_button_text = 2131230746;
    public static final int common_signin_button_text_long = 2131230747;
    /**
     * Each of the calendar and picture prompts has a title and a message entry.
     */
    public static final int create_calendar_message = 2131231008;
    public static final int create_calendar_title = 2131231009;
    public static final int decline = 2131231010;
    /**
     * One name per equipment kind, matching the equipment_ pictures in DrawableIds; the rowing
     * machine's value lies outside the other three's consecutive range.
     */
    public static final int equipmentTypeTreadmill = 2131230849;
    public static final int equipmentTypeElliptical = 2131230848;
    public static final int equipmentTypeRowingMachine = 2131231011;
    public static final int equipmentTypeBike = 2131230847;
    public static final int hour_separator = 2131230868;
    public static final int skip = 2131230932;
    /**
     * Speed units for cycling, rowing and running, consecutive from 2131230933 to 2131230935.
     */
    public static final int speed_unit_cycling = 2131230933;
    public static final int speed_unit_rowing = 2131230934;
    public static final int speed_unit_running = 2131230935;
    public static final int store_picture_message = 2131231026;
    public static final int store_picture_title = 2131231027;
    public static final int swarm_lang = 2131230944;
    /**
     * The video_list_ entries run consecutively from 2131230969 to 2131230976.
     */
    public static final int video_list_all_videos = 2131230969;
    public static final int video_list_latest = 2131230970;
    public static final int video_list_map = 2131230971;
    public static final int video_list_most_viewed = 2131230972;
    public static final int video_list_my_videos = 2131230973;
    public static final int video_list_popular_training = 2131230974;
    public static final int video_list_recommended_by_jalrilia = 2131230975;
    public static final int video_list_search = 2131230976;
    public static final int wallet_buy_button_place_holder = 2131230981;

    static {
        // Assigned here rather than where declared, so other classes read these values at run time
        // instead of copying them when compiled.
        bikeTypeMountainBike = 2131230801;
        bikeTypeRoadBike = 2131230802;
        bikeTypeRoadBikeInDrops = 2131230803;
        bikeTypeTriBike = 2131230804;
    }
}
