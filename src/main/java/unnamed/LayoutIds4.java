/*
 * Gives fixed int values to fifty-seven names and has no methods or state. The values climb by
 * exactly one from 2130903040 to 2130903096, in the same alphabetical order the names are declared
 * in. So each value is distinct, and a value minus 2130903040 gives the name's position:
 * activity_equipment_detection_advanced is 0 and video_search_row is 56. Every field is a static
 * final int set from a literal, so the Java compiler copies the number into any class that reads
 * it. Code compiled against one set of values keeps those values until it is recompiled.
 */
package unnamed;

/**
 * Declared final, so no subclass can add names here or shadow these ones.
 */
public final class LayoutIds4 {
    public static final int activity_equipment_detection_advanced = 2130903040;
    public static final int activity_loading = 2130903041;
    public static final int activity_main = 2130903042;
    public static final int activity_play = 2130903043;
    /**
     * activity_play and activity_play_savedddddd are separate names with adjacent values
     * 2130903043 and 2130903044. Picking the wrong one of the pair yields a different int rather
     * than a compile error.
     */
    public static final int activity_play_savedddddd = 2130903044;
    public static final int activity_profile_details = 2130903045;
    public static final int activity_profile_find_device = 2130903046;
    public static final int activity_profile_list = 2130903047;
    public static final int activity_splash_screen = 2130903048;
    public static final int alert_dialog_redeem = 2130903049;
    public static final int dialog_swarm = 2130903050;
    public static final int dialog_webview_subscription = 2130903051;
    public static final int equipment_detection_advanced_manual_row = 2130903052;
    public static final int equipment_type_manual_selection_row = 2130903053;
    public static final int fragment_activity_profile = 2130903054;
    public static final int fragment_advanced_bh = 2130903055;
    public static final int fragment_advanced_bh_list = 2130903056;
    public static final int fragment_advanced_footpod = 2130903057;
    public static final int fragment_advanced_iconsole = 2130903058;
    public static final int fragment_advanced_kettler = 2130903059;
    public static final int fragment_chart = 2130903060;
    public static final int fragment_dashboard = 2130903061;
    public static final int fragment_find_ant_plus = 2130903062;
    public static final int fragment_find_bh = 2130903063;
    public static final int fragment_find_btle = 2130903064;
    public static final int fragment_find_compu_trainer = 2130903065;
    public static final int fragment_find_smarthome = 2130903066;
    public static final int fragment_map = 2130903067;
    public static final int fragment_play_not_used = 2130903068;
    /**
     * fragment_test is also declared in ViewIds3, with value 2131755055. The shared name does not
     * mean a shared value, so every reference must name the intended class.
     */
    public static final int fragment_test = 2130903069;
    public static final int fragment_training_log_list = 2130903070;
    public static final int fragment_video_list = 2130903071;
    public static final int fragment_video_map = 2130903072;
    public static final int fragment_video_playlists = 2130903073;
    public static final int fragment_with_webview = 2130903074;
    /**
     * handy falls between fragment_with_webview and log_list_header only because the list is
     * alphabetical, which is why its value is 2130903075.
     */
    public static final int handy = 2130903075;
    public static final int log_list_header = 2130903076;
    public static final int log_list_row = 2130903077;
    public static final int playlist_list_row = 2130903078;
    public static final int popup_no_profile = 2130903079;
    public static final int presentation_external_display_activity_play = 2130903080;
    public static final int profile_details_activity_row = 2130903081;
    public static final int profile_details_additional_sensor_row = 2130903082;
    public static final int profile_find_device_activity_row = 2130903083;
    public static final int profile_list_activity_row = 2130903084;
    public static final int rangeseekbar_layout = 2130903085;
    public static final int row_bike_type = 2130903086;
    public static final int row_wheel_circumference = 2130903087;
    public static final int sample = 2130903088;
    /**
     * showcase_button also exists in ViewIds3 with value 2131755008, against 2130903089 here. An
     * unqualified or wrongly imported reference compiles either way but yields the other number.
     */
    public static final int showcase_button = 2130903089;
    public static final int simple_list_item_activated_1 = 2130903090;
    public static final int video_grid_cell = 2130903091;
    public static final int video_list_filter_count = 2130903092;
    public static final int video_list_loading = 2130903093;
    public static final int video_list_playlist_header = 2130903094;
    public static final int video_list_row = 2130903095;
    /**
     * video_search_row closes the run at 2130903096. Each value is written as a literal rather
     * than computed from its position, so inserting a name leaves existing values unchanged unless
     * they are edited by hand.
     */
    public static final int video_search_row = 2130903096;
}
