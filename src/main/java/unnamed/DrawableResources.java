/*
 * Integer id constants for drawables, one public static final int per name. Fields with an inline
 * literal are compile-time constants: the compiler copies their values into each reading class, so
 * those readers must be recompiled when a value changes. Fields assigned in the static block are
 * not constants. Reading them loads this class, they are resolved at run time, and they cannot be
 * switch case labels or annotation values.
 */
package unnamed;

public final class DrawableResources {
	public static final int background_rounded_corn = 2130837505;
	public static final int blank = 2130837506;
	public static final int btn_blue = 2130837507;
	public static final int btn_cling_normal = 2130837508;
	public static final int btn_cling_pressed = 2130837509;
	public static final int button = 2130837511;
	public static final int button_normal = 2130837512;
	public static final int camera_checked = 2130837513;
	public static final int circle_bubble_tip = 2130837514;
	public static final int cling = 2130837515;
	public static final int cling_bleached = 2130837516;
	public static final int cling_button_bg = 2130837517;
	public static final int close_filters = 2130837518;
	public static final int common_full_open_on_phone = 2130837519;
	public static final int common_ic_googleplayservices = 2130837520;
	public static final int common_signin_btn_icon_dark = 2130837521;
	public static final int common_signin_btn_icon_disabled_dark = 2130837522;
	public static final int common_signin_btn_icon_disabled_focus_dark = 2130837523;
	public static final int common_signin_btn_icon_disabled_focus_light = 2130837524;
	public static final int common_signin_btn_icon_disabled_light = 2130837525;
	public static final int common_signin_btn_icon_focus_dark = 2130837526;
	public static final int common_signin_btn_icon_focus_light = 2130837527;
	public static final int common_signin_btn_icon_light = 2130837528;
	public static final int common_signin_btn_icon_normal_dark = 2130837529;
	public static final int common_signin_btn_icon_normal_light = 2130837530;
	public static final int common_signin_btn_icon_pressed_dark = 2130837531;
	public static final int common_signin_btn_icon_pressed_light = 2130837532;
	public static final int common_signin_btn_text_dark = 2130837533;
	public static final int common_signin_btn_text_disabled_dark = 2130837534;
	public static final int common_signin_btn_text_disabled_focus_dark = 2130837535;
	public static final int common_signin_btn_text_disabled_focus_light = 2130837536;
	public static final int common_signin_btn_text_disabled_light = 2130837537;
	public static final int common_signin_btn_text_focus_dark = 2130837538;
	public static final int common_signin_btn_text_focus_light = 2130837539;
	public static final int common_signin_btn_text_light = 2130837540;
	public static final int common_signin_btn_text_normal_dark = 2130837541;
	public static final int common_signin_btn_text_normal_light = 2130837542;
	public static final int common_signin_btn_text_pressed_dark = 2130837543;
	public static final int common_signin_btn_text_pressed_light = 2130837544;
	/**
	 * Set in the static block rather than here, as are both flag_* fields below.
	 */
	public static final int drawer_shadow;
	public static final int drawer_shadow_right;
	public static final int equipment_bike = 2130837547;
	public static final int equipment_elliptical = 2130837548;
	public static final int equipment_rowing_machine = 2130837549;
	public static final int equipment_treadmill = 2130837550;
	public static final int flag_end;
	public static final int flag_start;
	public static final int hand = 2130837553;
	public static final int ic_action_new = 2130837554;
	/**
	 * The grey and white cadence, heart-rate and power icons are all assigned in the static block.
	 */
	public static final int ic_cadence_grey;
	public static final int ic_cadence_white;
	public static final int ic_credit_card = 2130837557;
	public static final int ic_dislikes = 2130837558;
	/**
	 * Set in the static block, so it is resolved at run time rather than inlined.
	 */
	public static final int ic_drawer;
	public static final int ic_heartrate_grey;
	public static final int ic_heartrate_white;
	public static final int ic_launcher = 2130837562;
	public static final int ic_likes = 2130837563;
	public static final int ic_likes_white = 2130837564;
	public static final int ic_map_white = 2130837565;
	/**
	 * Both training-log menu entries, the HD on/off pair and the primary connected/disconnected
	 * pair are assigned in the static block.
	 */
	public static final int ic_menu_action_training_log;
	public static final int ic_menu_action_training_log_disabled;
	public static final int ic_menu_all_videos = 2130837568;
	public static final int ic_menu_featured = 2130837569;
	public static final int ic_menu_filter = 2130837570;
	public static final int ic_menu_geoloc = 2130837571;
	public static final int ic_menu_hd_off;
	public static final int ic_menu_hd_on;
	public static final int ic_menu_latest_white = 2130837574;
	public static final int ic_menu_my_video = 2130837575;
	public static final int ic_menu_primary_connected;
	public static final int ic_menu_primary_disconnected;
	public static final int ic_menu_recommended_white = 2130837578;
	public static final int ic_menu_search = 2130837579;
	public static final int ic_menu_share = 2130837580;
	public static final int ic_menu_star = 2130837581;
	public static final int ic_menu_subscribe = 2130837582;
	public static final int ic_menu_training_log = 2130837583;
	public static final int ic_menu_user_geoloc = 2130837584;
	public static final int ic_menu_user_new = 2130837585;
	public static final int ic_menu_voucher = 2130837586;
	public static final int ic_play = 2130837587;
	public static final int ic_playd = 2130837588;
	public static final int ic_plusone_medium_off_client = 2130837589;
	public static final int ic_plusone_small_off_client = 2130837590;
	public static final int ic_plusone_standard_off_client = 2130837591;
	public static final int ic_plusone_tall_off_client = 2130837592;
	public static final int ic_power_grey;
	public static final int ic_power_white;
	public static final int ic_protocol_ant = 2130837595;
	public static final int ic_protocol_ant_plus = 2130837596;
	public static final int ic_protocol_btle = 2130837597;
	public static final int ic_protocol_compu_trainer = 2130837598;
	public static final int ic_protocol_fec = 2130837599;
	public static final int ic_protocol_smarthome = 2130837600;
	public static final int ic_secondary_display = 2130837601;
	public static final int ic_slope = 2130837602;
	public static final int ic_slope_white = 2130837603;
	public static final int ic_speed_white = 2130837604;
	public static final int ic_stopwatch_white = 2130837605;
	public static final int ic_user = 2130837606;
	public static final int ic_video_speed_normal = 2130837607;
	public static final int ic_view_count = 2130837608;
	public static final int ic_view_count_white = 2130837609;
	public static final int img_approved = 2130837610;
	public static final int list_background_holo = 2130837611;
	public static final int menu_mygeonaute = 2130837612;
	public static final int most_popular_checked = 2130837613;
	public static final int most_recent_checked = 2130837614;
	public static final int most_viewed_checked = 2130837615;
	/**
	 * All four picto_* fields are set in the static block.
	 */
	public static final int picto_distance;
	public static final int picto_duration;
	public static final int picto_slope;
	public static final int picto_speed;
	public static final int playlist_banner_default_thumbnail = 2130837620;
	public static final int playlist_border = 2130837621;
	public static final int playlist_list_default_thumbnail = 2130837622;
	public static final int playlist_list_default_thumbnail2 = 2130837623;
	public static final int popup_background = 2130837624;
	public static final int position_visualizer = 2130837625;
	/**
	 * The three position_visualizer_* variants are set in the static block. The plain
	 * position_visualizer above has an inline value.
	 */
	public static final int position_visualizer_bike;
	public static final int position_visualizer_rowing_machine;
	public static final int position_visualizer_runner;
	public static final int powered_by_google_dark = 2130837629;
	public static final int powered_by_google_light = 2130837630;
	/**
	 * Set in the static block, so it is not a compile-time constant.
	 */
	public static final int range_seekbar_thumb;
	public static final int shoe_down = 2130837632;
	public static final int shoe_up = 2130837633;
	public static final int smartphone_checked = 2130837634;
	/**
	 * Most vehicle_* fields are set in the static block. vehicle_rowing_machine_white is the
	 * exception and keeps an inline value.
	 */
	public static final int vehicle_bike_grey_right;
	public static final int vehicle_bike_orange_right;
	public static final int vehicle_bike_white;
	public static final int vehicle_rowing_machine_grey_right;
	public static final int vehicle_rowing_machine_orange_right;
	public static final int vehicle_rowing_machine_white = 2130837641;
	public static final int vehicle_runner_grey_right;
	public static final int vehicle_runner_orange_right;
	public static final int vehicle_runner_white;
	/**
	 * Set in the static block, unlike video_list_default_thumbnail_old just below.
	 */
	public static final int video_list_default_thumbnail;
	public static final int video_list_default_thumbnail_old = 2130837646;
	static {
		// Assigns every field declared without a value, once each. A name that already has an
		// inline value cannot be assigned here again.
		drawer_shadow = 2130837545;
		drawer_shadow_right = 2130837546;
		flag_end = 2130837551;
		flag_start = 2130837552;
		ic_cadence_grey = 2130837555;
		ic_cadence_white = 2130837556;
		ic_drawer = 2130837559;
		ic_heartrate_grey = 2130837560;
		ic_heartrate_white = 2130837561;
		ic_menu_action_training_log = 2130837566;
		ic_menu_action_training_log_disabled = 2130837567;
		ic_menu_hd_off = 2130837572;
		ic_menu_hd_on = 2130837573;
		ic_menu_primary_connected = 2130837576;
		ic_menu_primary_disconnected = 2130837577;
		ic_power_grey = 2130837593;
		ic_power_white = 2130837594;
		picto_distance = 2130837616;
		picto_duration = 2130837617;
		picto_slope = 2130837618;
		picto_speed = 2130837619;
		position_visualizer_bike = 2130837626;
		position_visualizer_rowing_machine = 2130837627;
		position_visualizer_runner = 2130837628;
		range_seekbar_thumb = 2130837631;
		vehicle_bike_grey_right = 2130837636;
		vehicle_bike_orange_right = 2130837637;
		vehicle_bike_white = 2130837638;
		vehicle_rowing_machine_grey_right = 2130837639;
		vehicle_rowing_machine_orange_right = 2130837640;
		vehicle_runner_grey_right = 2130837642;
		vehicle_runner_orange_right = 2130837643;
		vehicle_runner_white = 2130837644;
		video_list_default_thumbnail = 2130837645;
	}
	
}
