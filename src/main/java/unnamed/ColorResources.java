/*
 * Integer id constants for colors, one public static final int per name. Most are assigned where
 * declared. Those are compile-time constants, so the compiler copies their values into any class
 * that reads them, and a change needs those readers recompiled. The five names assigned in the
 * static block below are not constants. Reading one of them loads this class, and none of them can
 * serve as a switch case label or an annotation value.
 */
package unnamed;

public final class ColorResources {
	public static final int blackOverlay = 2131689473;
	/**
	 * Left blank here and assigned in the static block, together with chartElevation.
	 */
	public static final int blackUsernameMenuBackground;
	public static final int chartElevation;
	public static final int common_action_bar_splitter = 2131689477;
	public static final int common_signin_btn_dark_text_default = 2131689478;
	public static final int common_signin_btn_dark_text_disabled = 2131689479;
	public static final int common_signin_btn_dark_text_focused = 2131689480;
	public static final int common_signin_btn_dark_text_pressed = 2131689481;
	public static final int common_signin_btn_default_background = 2131689482;
	public static final int common_signin_btn_light_text_default = 2131689483;
	public static final int common_signin_btn_light_text_disabled = 2131689484;
	public static final int common_signin_btn_light_text_focused = 2131689485;
	public static final int common_signin_btn_light_text_pressed = 2131689486;
	public static final int common_signin_btn_text_dark = 2131689505;
	public static final int common_signin_btn_text_light = 2131689506;
	/**
	 * Assigned in the static block, like playlistVideoCountDisabled and transparentBackground.
	 */
	public static final int menuBackgroundActive;
	public static final int playlistVideoCountDisabled;
	public static final int translucentColor = 2131689490;
	public static final int transparentBackground;
	public static final int wallet_bright_foreground_disabled_holo_light = 2131689492;
	public static final int wallet_bright_foreground_holo_dark = 2131689493;
	public static final int wallet_bright_foreground_holo_light = 2131689494;
	public static final int wallet_dim_foreground_disabled_holo_dark = 2131689495;
	public static final int wallet_dim_foreground_holo_dark = 2131689496;
	public static final int wallet_dim_foreground_inverse_disabled_holo_dark = 2131689497;
	public static final int wallet_dim_foreground_inverse_holo_dark = 2131689498;
	public static final int wallet_highlighted_text_holo_dark = 2131689499;
	public static final int wallet_highlighted_text_holo_light = 2131689500;
	public static final int wallet_hint_foreground_holo_dark = 2131689501;
	public static final int wallet_hint_foreground_holo_light = 2131689502;
	public static final int wallet_holo_blue_light = 2131689503;
	public static final int wallet_link_text_light = 2131689504;
	public static final int wallet_primary_text_holo_light = 2131689507;
	public static final int wallet_secondary_text_holo_dark = 2131689508;
	static {
		// Only the five names declared without a value are assigned here. Each final field must be
		// assigned exactly once, so a name declared with an inline value cannot also appear in
		// this block.
		blackUsernameMenuBackground = 2131689474;
		chartElevation = 2131689476;
		menuBackgroundActive = 2131689487;
		playlistVideoCountDisabled = 2131689488;
		transparentBackground = 2131689491;
	}
	
}
