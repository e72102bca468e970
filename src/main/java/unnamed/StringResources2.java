/*
 * Holds named int values for other classes to refer to by name; the class has no methods and no
 * instance state. Some fields get their value in the declaration, and the rest are blank finals
 * that the single static block fills in once, when the class is first initialized. Only the
 * declaration-initialized fields are constant variables, so only they can be switch case labels.
 * Java copies constant-variable values into each class that reads them, while the static-block
 * fields are read from this class at run time.
 */
package unnamed;

/**
 * Declared final, so it cannot be subclassed. No constructor is written, so Java supplies a public
 * no-argument one, but an instance would carry nothing because every field is static.
 */
public final class StringResources2 {
    /**
     * Blank final: its value, 2131231006, comes from the static block, so it is not a constant
     * expression and cannot label a switch case. Removing that assignment stops the class
     * compiling, because a static blank final must be definitely assigned exactly once.
     */
    public static final int app_name;
    /**
     * Set to 2131230897 in the static block, one below menu_sign_out's 2131230898 on the next
     * line. Only menu_sign_out is a constant variable, so a switch over these ids can use it as a
     * case label but must test menu_sign_in with an if.
     */
    public static final int menu_sign_in;
    public static final int menu_sign_out = 2131230898;
    /**
     * The static block gives this 2131230817, between cadence_unit_running (2131230816) and
     * congratulations (2131230818), so here the values follow the alphabetical order of the names
     * rather than the order of declaration.
     */
    public static final int code_invalid_or_already_used;
    public static final int menu_subscribe = 2131230899;
    /**
     * The title, hint and button for the redeem screen are constant variables: 2131230948,
     * 2131230846 and 2131230811. A changed value reaches a class that reads one of them only once
     * that class is compiled again, since Java copies the value into the reader.
     */
    public static final int title_redeem_your_code = 2131230948;
    public static final int enter_code = 2131230846;
    public static final int button_redeem = 2131230811;
    public static final int swarm_lang = 2131230944;
    /**
     * Both drawer fields are filled in by the static block, with drawer_close = 2131230840 one
     * below drawer_open = 2131230841, although open is declared first.
     */
    public static final int drawer_open;
    public static final int drawer_close;
    /**
     * The six dashboard titles get 2131230822 to 2131230827 in the static block in name order
     * (cadence, heart_rate, length, power, slope, speed), not in the slope-first order in which
     * they are declared.
     */
    public static final int dashboard_title_slope;
    public static final int dashboard_title_speed;
    public static final int dashboard_title_power;
    public static final int dashboard_title_heart_rate;
    public static final int dashboard_title_cadence;
    public static final int dashboard_title_length;
    public static final int an_error_occured;
    public static final int geonaute_detail_language;
    public static final int by_username;
    public static final int loading;
    public static final int retry;
    public static final int loading_data;
    public static final int locale;
    public static final int skip = 2131230932;
    public static final int menu_training_log;
    public static final int menu_video_map;
    /**
     * Both are constant variables, so both can be case labels; is_not_sync (2131230870) is one
     * below is_sync (2131230871) even though it is declared second.
     */
    public static final int is_sync = 2131230871;
    public static final int is_not_sync = 2131230870;
    public static final int sync_needed;
    public static final int activity_detail_need_account;
    public static final int account_settings_loaded;
    public static final int activity_title_profile = 2131230783;
    public static final int activity_title_profile_details = 2131230784;
    public static final int training_profiles;
    /**
     * The equipment-detection and find-device titles hold 2131230781 and 2131230785, but the
     * secondary find-device title is 2131230983 rather than its primary plus one, so one id cannot
     * be derived from another by adding an offset.
     */
    public static final int activity_title_equipment_detection_advanced = 2131230781;
    public static final int activity_title_profile_find_device = 2131230785;
    public static final int activity_title_profile_find_device_secondary = 2131230983;
    /**
     * no_profile is a blank final (2131230906, set in the static block), whereas the three
     * no_*_profile fields after it are constants 2131230908, 2131230907 and 2131230909, so
     * together they cover 2131230906 to 2131230909.
     */
    public static final int no_profile;
    public static final int no_profile_press_plus = 2131230908;
    public static final int no_profile_created_yet = 2131230907;
    public static final int no_training_profile = 2131230909;
    public static final int profile_equipment_created;
    public static final int profile_equipment_saved;
    public static final int profile_name = 2131230925;
    /**
     * Bike 2131230847, elliptical 2131230848 and treadmill 2131230849 are consecutive in name
     * order, but rowing machine is 2131231011. A range test such as id >= equipmentTypeBike && id
     * <= equipmentTypeTreadmill would therefore leave the rowing machine out.
     */
    public static final int equipmentTypeBike = 2131230847;
    public static final int equipmentTypeTreadmill = 2131230849;
    public static final int equipmentTypeElliptical = 2131230848;
    public static final int equipmentTypeRowingMachine = 2131231011;
    public static final int primary_equipment = 2131230922;
    public static final int additional_equipment = 2131230786;
    /**
     * The four bike types are consecutive constants, 2131230801 through 2131230804, in declaration
     * order from mountain bike to tri bike.
     */
    public static final int bikeTypeMountainBike = 2131230801;
    public static final int bikeTypeRoadBike = 2131230802;
    public static final int bikeTypeRoadBikeInDrops = 2131230803;
    public static final int bikeTypeTriBike = 2131230804;
    /**
     * Speed and cadence units come in pairs per sport. Within each kind the values rise cycling,
     * rowing, running: speed 2131230933 to 2131230935 and cadence 2131230814 to 2131230816, which
     * matches name order.
     */
    public static final int speed_unit_cycling = 2131230933;
    public static final int cadence_unit_cycling = 2131230814;
    public static final int speed_unit_rowing = 2131230934;
    public static final int cadence_unit_rowing = 2131230815;
    public static final int speed_unit_running = 2131230935;
    public static final int cadence_unit_running = 2131230816;
    public static final int menu_preference = 2131230892;
    /**
     * These sensor labels are blank finals. The static block assigns them values in the run
     * 2131231019 to 2131231025, which they share with profile_no_power_sensor (2131231020) and
     * profile_sensor_power (2131231025) further down.
     */
    public static final int profile_sensor_heart_rate;
    public static final int profile_no_sensor_heart_rate;
    public static final int profile_sensor_cadence;
    public static final int profile_no_sensor_cadence;
    public static final int profile_disabled_sensor_cadence;
    public static final int playlist_list_title;
    public static final int playlist_video_count;
    public static final int please_sign_in_first;
    public static final int please_wait;
    /**
     * The connection and footpod-calibration fields are constants in name order: connection
     * 2131230787, confirm_activity 2131230788, error 2131230789, success 2131230790, calibration
     * 2131230791, shoe_down 2131230792 and shoe_up 2131230793.
     */
    public static final int advanced_profile_connection = 2131230787;
    public static final int advanced_profile_connection_success = 2131230790;
    public static final int advanced_profile_connection_error = 2131230789;
    public static final int advanced_profile_connection_confirm_activity = 2131230788;
    public static final int advanced_profile_footpod_calibration = 2131230791;
    public static final int advanced_profile_footpod_calibration_shoe_up = 2131230793;
    public static final int advanced_profile_footpod_calibration_shoe_down = 2131230792;
    public static final int button_subscribe_now = 2131230812;
    public static final int button_more_details = 2131230810;
    /**
     * The twenty Text_ fields other than Text_Title_SlopeMeters_Filter take every value from
     * 2131230748 to 2131230767. Text_Title_SlopeMeters_Filter stands apart at 2131230982.
     */
    public static final int Text_Approved_By_Jalrilia = 2131230748;
    public static final int Text_Button_Most_Popular = 2131230749;
    public static final int Text_Button_Most_Recent = 2131230750;
    public static final int Text_Button_Most_Viewed = 2131230751;
    public static final int Text_Button_Remove_Filters = 2131230752;
    public static final int Text_HD_quality = 2131230753;
    public static final int Text_Source = 2131230754;
    public static final int Text_Source_Camera = 2131230755;
    public static final int Text_Source_Smartphone = 2131230756;
    /**
     * These five filter titles are blank finals assigned at the top of the static block
     * (2131230757, 2131230758, 2131230982, 2131230761, 2131230762), so they cannot appear where a
     * constant expression is required.
     */
    public static final int Text_Title_Distance_Filter;
    public static final int Text_Title_Duration_Filter;
    public static final int Text_Title_SlopeMeters_Filter;
    public static final int Text_Title_Slope_Filter;
    public static final int Text_Title_Speed_Filter;
    public static final int Text_Title_Order_By = 2131230759;
    public static final int Text_Title_Settings = 2131230760;
    public static final int Text_Title_Videos = 2131230763;
    public static final int Text_active_filter = 2131230764;
    public static final int Text_active_filters = 2131230765;
    public static final int Text_filter = 2131230766;
    public static final int Text_filters = 2131230767;
    /**
     * The activity_resume_ fields are declared far apart, but the static block gives them the
     * consecutive run 2131230772 to 2131230780 in name order: error, complete, deleted, equipment,
     * generic, lock, no_profile, feature, feature_text.
     */
    public static final int activity_resume_error;
    public static final int menu_export_activity = 2131230880;
    public static final int menu_export_activityGPX = 2131230881;
    public static final int menu_export_activityTCX = 2131230882;
    public static final int activity_export_choose;
    public static final int bh_please_push_start;
    public static final int congratulations;
    public static final int congratulations_auto_play_mode;
    public static final int pageDashboard = 2131230911;
    public static final int pageMap = 2131230912;
    public static final int pageChart = 2131230910;
    public static final int showcaseview_training_profiles_text;
    public static final int tts_resistance_indicator;
    public static final int unable_load_training_log_list;
    public static final int unable_load_video_list;
    public static final int video_filter_count;
    public static final int activity_resume_error_equipment;
    public static final int activity_resume_error_generic;
    public static final int activity_resume_feature;
    public static final int activity_resume_error_no_profile;
    public static final int equipment_not_connected;
    public static final int training_begin;
    public static final int training_select_title;
    public static final int training_select_new;
    public static final int training_select_old;
    public static final int training_select_old_details;
    public static final int map_search_title_null;
    /**
     * Of the ten error_launch_app_ fields, only error_launch_app_access_denied_api_message is a
     * constant (2131230851). The other nine get 2131230852 to 2131230860 from the static block, so
     * the access-denied title and message are of different kinds even though their values are
     * adjacent.
     */
    public static final int error_launch_app_internet_disabled_title;
    public static final int error_launch_app_internet_disabled_message;
    public static final int error_launch_app_application_blocked_title;
    public static final int error_launch_app_application_blocked_message;
    public static final int error_launch_app_access_denied_api_title;
    public static final int error_launch_app_access_denied_api_message = 2131230851;
    public static final int error_launch_app_unable_start_jalrilia_api_title;
    public static final int error_launch_app_unable_start_jalrilia_api_message;
    public static final int error_launch_app_initialize_application_title;
    public static final int error_launch_app_initialize_application_message;
    public static final int filters_feature;
    public static final int showcaseview_filters_feature_text;
    public static final int activity_resume_feature_text;
    public static final int wait_for_resume;
    public static final int activity_resume_error_deleted;
    public static final int activity_resume_error_lock;
    public static final int activity_resume_error_complete;
    public static final int menu_filter = 2131230883;
    public static final int map_search_title;
    public static final int menu_search = 2131230896;
    public static final int hour_separator = 2131230868;
    public static final int dialog_training_complete_title;
    public static final int dialog_training_complete_message;
    public static final int dialog_training_complete_back_to_video_list;
    public static final int dialog_training_no_profile_title;
    public static final int dialog_training_no_profile_message;
    /**
     * The only constant among the dialog_training_ fields. Its 2131230833 sits between the
     * static-block values 2131230832 (complete_title) and 2131230834 (no_profile_ignore).
     */
    public static final int dialog_training_no_profile_back = 2131230833;
    public static final int dialog_training_no_profile_ignore;
    public static final int dialog_training_no_profile_open;
    public static final int enable_simulation_engine = 2131230845;
    /**
     * The menu_ ids fill 2131230879 to 2131230902 in name order, apart from menu_mygeonaute at
     * 2131230994. Three of them (menu_sign_in, menu_training_log and menu_video_map) are blank
     * finals, so a switch over menu ids needs if tests for those three.
     */
    public static final int menu_my_videos = 2131230889;
    public static final int menu_all_videos = 2131230879;
    public static final int menu_popular = 2131230891;
    public static final int menu_latest = 2131230886;
    public static final int menu_recommended = 2131230893;
    public static final int menu_most_viewed = 2131230887;
    public static final int menu_my_subscriptions = 2131230888;
    public static final int menu_redeem = 2131230894;
    public static final int menu_geoloc = 2131230884;
    public static final int menu_user_preferences = 2131230901;
    /**
     * ok, accept and decline are constants 2131231013, 2131231003 and 2131231010, so they are
     * neither adjacent nor ordered like their declarations.
     */
    public static final int ok = 2131231013;
    public static final int accept = 2131231003;
    public static final int activity_export_error;
    public static final int activity_title_preference = 2131230782;
    public static final int activity_viewon_mygeonaute;
    public static final int activity_viewon_mygeonaute_text;
    public static final int additional_sensor_lost;
    public static final int alert_dialog_fec_simulation_mode = 2131230986;
    public static final int ant_adapter_not_available;
    public static final int audible_indication_resistance_summary = 2131230795;
    public static final int audible_indication_resistance_title = 2131230796;
    public static final int auto_play_value_dialog_title = 2131230797;
    public static final int auto_play_value_title = 2131230798;
    public static final int auto_play_video_not_available;
    public static final int bike_type = 2131230805;
    public static final int bike_weight = 2131230806;
    public static final int birthday = 2131230807;
    public static final int btle_not_supported = 2131230808;
    public static final int btle_service_not_available = 2131230809;
    public static final int by_username_country = 2131230813;
    /**
     * The common_ fields run from 2131230720 to 2131230747 in declaration order, one apart each,
     * and 2131230720 is the smallest value in the class.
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
    public static final int create_calendar_message = 2131231008;
    public static final int create_calendar_title = 2131231009;
    public static final int dashboardTitleMe = 2131230820;
    public static final int dashboardTitleVideo = 2131230821;
    public static final int decline = 2131231010;
    public static final int dialog_message_delete_entry;
    public static final int dialog_title_delete_entry;
    /**
     * The discovery_ fields form two runs: activate_equipment and btle at 2131230838 and
     * 2131230839, and ant_plus through fec_message at 2131230989 to 2131230993.
     */
    public static final int discovery_activate_equipment = 2131230838;
    public static final int discovery_ant_plus = 2131230989;
    public static final int discovery_bluetooth = 2131230990;
    public static final int discovery_btle = 2131230839;
    public static final int discovery_compu_trainer = 2131230991;
    public static final int discovery_fec = 2131230992;
    public static final int discovery_fec_message = 2131230993;
    public static final int empty_load_playlist_list = 2131230842;
    public static final int empty_load_training_log_list = 2131230843;
    public static final int empty_load_video_list = 2131230844;
    public static final int filter_activity_equipment_type_summary = 2131230861;
    public static final int filter_activity_equipment_type_title = 2131230862;
    public static final int filters_load_video_list = 2131230864;
    public static final int gender = 2131230865;
    public static final int height = 2131230867;
    public static final int is_in_pause_user_far_behind;
    public static final int map_search_help = 2131230875;
    public static final int map_search_user_geoloc = 2131230878;
    public static final int menu_help = 2131230885;
    public static final int menu_mygeonaute = 2131230994;
    public static final int menu_playlist = 2131230890;
    public static final int menu_resume_activity = 2131230895;
    public static final int missing_dependency_dialog_message = 2131230995;
    public static final int missing_dependency_dialog_title = 2131230996;
    public static final int next = 2131230903;
    public static final int no_active_subscription = 2131230904;
    public static final int no_nearby_devices_found = 2131230905;
    public static final int player_hardware_acceleration_disabled_toast = 2131230913;
    public static final int player_hardware_acceleration_summary = 2131230914;
    public static final int player_hardware_acceleration_title = 2131230915;
    public static final int playlist_banner_subscribe;
    public static final int preference_category_title_advanced_setting = 2131230920;
    public static final int preference_category_title_audible_indication = 2131230921;
    public static final int profile_button_add_additional_sensor = 2131231014;
    public static final int profile_dialog_cadence_primary_text;
    public static final int profile_dialog_cadence_primary_title;
    public static final int profile_dialog_replace_additional_sensor_text;
    public static final int profile_dialog_replace_additional_sensor_title;
    public static final int profile_menu_add = 2131230998;
    public static final int profile_menu_calibration = 2131230999;
    public static final int profile_menu_help = 2131231000;
    public static final int profile_no_power_sensor;
    public static final int profile_sensor_power;
    public static final int showcaseview_create_profile;
    public static final int simulation_engine = 2131230930;
    public static final int simulation_engine_help;
    /**
     * The five start_to fields are blank finals that the static block sets to the consecutive
     * values 2131230936 to 2131230940, in declaration order.
     */
    public static final int start_to;
    public static final int start_to_train;
    public static final int start_to_verb_pedal;
    public static final int start_to_verb_row;
    public static final int start_to_verb_run;
    public static final int store_picture_message = 2131231026;
    public static final int store_picture_title = 2131231027;
    public static final int subscription_running_until = 2131230941;
    public static final int subscription_updated;
    public static final int summary_frontal_area = 2131230943;
    public static final int swarm_session_expired;
    public static final int title_frontal_area = 2131230946;
    public static final int title_prefered_video_quality = 2131230947;
    public static final int training_complete = 2131230950;
    public static final int training_data_hide = 2131230951;
    public static final int training_data_hide_title = 2131230952;
    public static final int training_log_sync_need_account = 2131230953;
    public static final int training_mode = 2131230954;
    public static final int training_uncomplete = 2131230960;
    public static final int unable_load_map = 2131230962;
    public static final int unable_load_playlist_list = 2131230963;
    public static final int units = 2131230966;
    public static final int user_details = 2131230967;
    public static final int video_list_all_videos = 2131230969;
    public static final int video_list_latest = 2131230970;
    public static final int video_list_map = 2131230971;
    public static final int video_list_most_viewed = 2131230972;
    public static final int video_list_my_videos = 2131230973;
    public static final int video_list_popular_training = 2131230974;
    public static final int video_list_recommended_by_jalrilia = 2131230975;
    public static final int video_list_search = 2131230976;
    /**
     * Set to 2131230977 in the static block, just above the eight constant video_list_ ids, which
     * run from 2131230969 to 2131230976.
     */
    public static final int video_list_title;
    public static final int wallet_buy_button_place_holder = 2131230981;
    public static final int weight = 2131230979;
    public static final int wheel_circumference = 2131230980;

    static {
        Text_Title_Distance_Filter = 2131230757;
        Text_Title_Duration_Filter = 2131230758;
        Text_Title_SlopeMeters_Filter = 2131230982;
        Text_Title_Slope_Filter = 2131230761;
        Text_Title_Speed_Filter = 2131230762;
        account_settings_loaded = 2131230768;
        activity_detail_need_account = 2131230769;
        activity_export_choose = 2131230770;
        activity_export_error = 2131230771;
        activity_resume_error = 2131230772;
        activity_resume_error_complete = 2131230773;
        activity_resume_error_deleted = 2131230774;
        activity_resume_error_equipment = 2131230775;
        activity_resume_error_generic = 2131230776;
        activity_resume_error_lock = 2131230777;
        activity_resume_error_no_profile = 2131230778;
        activity_resume_feature = 2131230779;
        activity_resume_feature_text = 2131230780;
        activity_viewon_mygeonaute = 2131230984;
        activity_viewon_mygeonaute_text = 2131230985;
        additional_sensor_lost = 2131231005;
        an_error_occured = 2131230794;
        ant_adapter_not_available = 2131230987;
        app_name = 2131231006;
        auto_play_video_not_available = 2131230799;
        bh_please_push_start = 2131230800;
        by_username = 2131230988;
        code_invalid_or_already_used = 2131230817;
        congratulations = 2131230818;
        congratulations_auto_play_mode = 2131230819;
        dashboard_title_cadence = 2131230822;
        dashboard_title_heart_rate = 2131230823;
        dashboard_title_length = 2131230824;
        dashboard_title_power = 2131230825;
        dashboard_title_slope = 2131230826;
        dashboard_title_speed = 2131230827;
        dialog_message_delete_entry = 2131230828;
        dialog_title_delete_entry = 2131230829;
        dialog_training_complete_back_to_video_list = 2131230830;
        dialog_training_complete_message = 2131230831;
        dialog_training_complete_title = 2131230832;
        dialog_training_no_profile_ignore = 2131230834;
        dialog_training_no_profile_message = 2131230835;
        dialog_training_no_profile_open = 2131230836;
        dialog_training_no_profile_title = 2131230837;
        drawer_close = 2131230840;
        drawer_open = 2131230841;
        equipment_not_connected = 2131230850;
        error_launch_app_access_denied_api_title = 2131230852;
        error_launch_app_application_blocked_message = 2131230853;
        error_launch_app_application_blocked_title = 2131230854;
        error_launch_app_initialize_application_message = 2131230855;
        error_launch_app_initialize_application_title = 2131230856;
        error_launch_app_internet_disabled_message = 2131230857;
        error_launch_app_internet_disabled_title = 2131230858;
        error_launch_app_unable_start_jalrilia_api_message = 2131230859;
        error_launch_app_unable_start_jalrilia_api_title = 2131230860;
        filters_feature = 2131230863;
        geonaute_detail_language = 2131230866;
        is_in_pause_user_far_behind = 2131230869;
        loading = 2131230872;
        loading_data = 2131230873;
        locale = 2131230874;
        map_search_title = 2131230876;
        map_search_title_null = 2131230877;
        menu_sign_in = 2131230897;
        menu_training_log = 2131230900;
        menu_video_map = 2131230902;
        no_profile = 2131230906;
        playlist_banner_subscribe = 2131230997;
        playlist_list_title = 2131230916;
        playlist_video_count = 2131230917;
        please_sign_in_first = 2131230918;
        please_wait = 2131230919;
        profile_dialog_cadence_primary_text = 2131231015;
        profile_dialog_cadence_primary_title = 2131231016;
        profile_dialog_replace_additional_sensor_text = 2131231017;
        profile_dialog_replace_additional_sensor_title = 2131231018;
        profile_disabled_sensor_cadence = 2131231019;
        profile_equipment_created = 2131230923;
        profile_equipment_saved = 2131230924;
        profile_no_power_sensor = 2131231020;
        profile_no_sensor_cadence = 2131231021;
        profile_no_sensor_heart_rate = 2131231022;
        profile_sensor_cadence = 2131231023;
        profile_sensor_heart_rate = 2131231024;
        profile_sensor_power = 2131231025;
        retry = 2131230926;
        showcaseview_create_profile = 2131230927;
        showcaseview_filters_feature_text = 2131230928;
        showcaseview_training_profiles_text = 2131230929;
        simulation_engine_help = 2131230931;
        start_to = 2131230936;
        start_to_train = 2131230937;
        start_to_verb_pedal = 2131230938;
        start_to_verb_row = 2131230939;
        start_to_verb_run = 2131230940;
        subscription_updated = 2131230942;
        swarm_session_expired = 2131231002;
        sync_needed = 2131230945;
        training_begin = 2131230949;
        training_profiles = 2131230955;
        training_select_new = 2131230956;
        training_select_old = 2131230957;
        training_select_old_details = 2131230958;
        training_select_title = 2131230959;
        tts_resistance_indicator = 2131230961;
        unable_load_training_log_list = 2131230964;
        unable_load_video_list = 2131230965;
        video_filter_count = 2131230968;
        video_list_title = 2131230977;
        wait_for_resume = 2131230978;
    }
}
