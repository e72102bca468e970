/*
 * Named int ids for drawables: sign-in buttons, plus-one, protocol and equipment icons, list
 * thumbnails and a few others. All are compile-time constants, so they are inlined into the code
 * that references them, and a changed value takes effect only after that code is recompiled.
 */
package unnamed;

public final class DrawableIds3
{

    /**
     * Values are distinct and ascend in file order, running from 2130837519 to 2130837646 with
     * gaps between groups.
     */
    public static final int common_full_open_on_phone = 2130837519;
    public static final int common_ic_googleplayservices = 2130837520;
    /**
     * The 24 common_signin_btn constants take the consecutive values 2130837521 to 2130837544, in
     * alphabetical order of name with the icon variants first.
     */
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
     * The four equipment_* icons are consecutive, 2130837547 to 2130837550, one per machine kind
     * named.
     */
    public static final int equipment_bike = 2130837547;
    public static final int equipment_elliptical = 2130837548;
    public static final int equipment_rowing_machine = 2130837549;
    public static final int equipment_treadmill = 2130837550;
    /**
     * The four plusone sizes run 2130837589 to 2130837592.
     */
    public static final int ic_plusone_medium_off_client = 2130837589;
    public static final int ic_plusone_small_off_client = 2130837590;
    public static final int ic_plusone_standard_off_client = 2130837591;
    public static final int ic_plusone_tall_off_client = 2130837592;
    /**
     * The six ic_protocol_* icons run consecutively from 2130837595 to 2130837600, one per
     * protocol named.
     */
    public static final int ic_protocol_ant = 2130837595;
    public static final int ic_protocol_ant_plus = 2130837596;
    public static final int ic_protocol_btle = 2130837597;
    public static final int ic_protocol_compu_trainer = 2130837598;
    public static final int ic_protocol_fec = 2130837599;
    public static final int ic_protocol_smarthome = 2130837600;
    /**
     * From here on values are sparse; 2130837621 and 2130837631, among others, do not appear in
     * this table.
     */
    public static final int playlist_banner_default_thumbnail = 2130837620;
    public static final int playlist_list_default_thumbnail = 2130837622;
    public static final int playlist_list_default_thumbnail2 = 2130837623;
    public static final int powered_by_google_dark = 2130837629;
    public static final int powered_by_google_light = 2130837630;
    /**
     * shoe_down and shoe_up are an adjacent pair, 2130837632 and 2130837633.
     */
    public static final int shoe_down = 2130837632;
    public static final int shoe_up = 2130837633;
    public static final int video_list_default_thumbnail = 2130837645;
    public static final int video_list_default_thumbnail_old = 2130837646;
}
