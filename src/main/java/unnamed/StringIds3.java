/*
 * Holds int ids for string resources that screens pass to getString to load text. The fragment and
 * adapter shown read a few of them: the three calibration entries fill the footpod dialogs, and
 * the bike and treadmill entries title the list rows. getString resolves each value as a resource
 * id, so a value that matches no string resource makes it throw Resources.NotFoundException.
 */
package unnamed;

public final class StringIds3 {

  public static final int accept=2131231003;
  /**
   * Title of both calibration dialogs shown by onClickNext.
   */
  public static final int advanced_profile_footpod_calibration=2131230791;
  /**
   * Message of the first dialog; confirming it writes the calibration start command.
   */
  public static final int advanced_profile_footpod_calibration_shoe_down=2131230792;
  /**
   * Message of the second dialog; confirming it writes the shoe-up confirmation and reports a
   * connection.
   */
  public static final int advanced_profile_footpod_calibration_shoe_up=2131230793;
  public static final int app_name=2131231006;

  public static final int bikeTypeMountainBike=2131230801;
  public static final int bikeTypeRoadBike=2131230802;
  public static final int bikeTypeRoadBikeInDrops=2131230803;
  public static final int bikeTypeTriBike=2131230804;
  public static final int btle_not_supported=2131230808;
  public static final int btle_service_not_available=2131230809;
  public static final int cadence_unit_cycling=2131230814;
  public static final int cadence_unit_rowing=2131230815;
  public static final int cadence_unit_running=2131230816;

  public static final int common_android_wear_notification_needs_update_text=2131230720;
  public static final int common_android_wear_update_text=2131230721;
  public static final int common_android_wear_update_title=2131230722;
  public static final int common_google_play_services_enable_button=2131230723;
  public static final int common_google_play_services_enable_text=2131230724;
  public static final int common_google_play_services_enable_title=2131230725;
  public static final int common_google_play_services_error_notification_requested_by_msg=2131230726;
  public static final int common_google_play_services_install_button=2131230727;
  public static final int common_google_play_services_install_text_phone=2131230728;
  public static final int common_google_play_services_install_text_tablet=2131230729;
  public static final int common_google_play_services_install_title=2131230730;
  public static final int common_google_play_services_invalid_account_text=2131230731;
  public static final int common_google_play_services_invalid_account_title=2131230732;
  public static final int common_google_play_services_needs_enabling_title=2131230733;
  public static final int common_google_play_services_network_error_text=2131230734;
  public static final int common_google_play_services_network_error_title=2131230735;
  public static final int common_google_play_services_notification_needs_installation_title=2131230736;
  public static final int common_google_play_services_notification_needs_update_title=2131230737;
  public static final int common_google_play_services_notification_ticker=2131230738;
  public static final int common_google_play_services_unknown_issue=2131230739;
  public static final int common_google_play_services_unsupported_text=2131230740;
  public static final int common_google_play_services_unsupported_title=2131230741;
  public static final int common_google_play_services_update_button=2131230742;
  public static final int common_google_play_services_update_text=2131230743;
  public static final int common_google_play_services_update_title=2131230744;
  public static final int common_open_on_phone=2131230745;
  public static final int common_signin_button_text=2131230746;

  public static final int common_signin_button_text_long=2131230747;
  public static final int create_calendar_message=2131231008;

  public static final int create_calendar_title=2131231009;
  public static final int decline=2131231010;
  public static final int discovery_btle=2131230839;

  /**
   * Row title for equipment types whose deviceType is BIKE.
   */
  public static final int equipmentTypeBike=2131230847;
  public static final int equipmentTypeElliptical=2131230848;
  public static final int equipmentTypeRowingMachine=2131231011;
  /**
   * Row title for equipment types whose deviceType is TREADMILL.
   */
  public static final int equipmentTypeTreadmill=2131230849;
  public static final int hour_separator=2131230868;

  public static final int skip=2131230932;
  public static final int speed_unit_cycling=2131230933;
  public static final int speed_unit_rowing=2131230934;
  public static final int speed_unit_running=2131230935;
  public static final int store_picture_message=2131231026;
  public static final int store_picture_title=2131231027;
  public static final int swarm_lang=2131230944;
  public static final int video_list_all_videos=2131230969;
  public static final int video_list_latest=2131230970;
  public static final int video_list_map=2131230971;
  public static final int video_list_most_viewed=2131230972;
  public static final int video_list_my_videos=2131230973;
  public static final int video_list_popular_training=2131230974;
  public static final int video_list_recommended_by_jalrilia=2131230975;
  public static final int video_list_search=2131230976;
  public static final int wallet_buy_button_place_holder=2131230981;
}
