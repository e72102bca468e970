/*
 * Integer id constants for dimensions, with one public static final int per name. Fields given a
 * literal where they are declared are compile-time constants, inlined into every class that reads
 * them. The six dashboard_* fields are assigned in the static block instead. They are not
 * constants: reading them loads this class, and they cannot be used as switch case labels. Moving
 * a field between the two forms changes which readers must be recompiled after its value changes.
 */
package unnamed;

public final class DimenResources {
	public static final int DashboardFragmentTextSize = 2131427355;
	public static final int PlaylistListMargin = 2131427356;
	public static final int PlaylistTitle = 2131427333;
	public static final int VideoGridCellThumbnailHeight = 2131427328;
	public static final int VideoGridCellThumbnailWidth = 2131427329;
	public static final int VideoListRowDislikesAndLikesMarginLeft = 2131427347;
	public static final int VideoListRowDurationPaddingLeftAndRight = 2131427357;
	public static final int VideoListRowHoverThumbnailMargin = 2131427348;
	public static final int VideoListRowTextContentPadding = 2131427330;
	public static final int VideoListRowTextSizeDuration = 2131427334;
	public static final int VideoListRowTextSizeHd = 2131427335;
	public static final int VideoListRowTextSizeLengthSlope = 2131427336;
	public static final int VideoListRowTextSizeLengthSlopeSpeed = 2131427349;
	public static final int VideoListRowTextSizeTitle = 2131427337;
	public static final int VideoListRowTextSizeUsername = 2131427338;
	public static final int VideoListRowTextViewWithDrawablePadding = 2131427350;
	public static final int VideoListRowViewsAndDislikesLikesPadding = 2131427351;
	public static final int VideoSearchRowThumbnailHeight = 2131427331;
	public static final int VideoSearchRowThumbnailWidth = 2131427332;
	public static final int WebViewSubscriptionHeight = 2131427341;
	public static final int action_bar_offset = 2131427358;
	public static final int activity_horizontal_margin = 2131427339;
	public static final int activity_vertical_margin = 2131427340;
	public static final int button_margin = 2131427359;
	public static final int containerPaddingLeft = 2131427342;
	/**
	 * The six dashboard_* fields come in landscape and portrait pairs. All of them are set in the
	 * static block below.
	 */
	public static final int dashboard_cell_width_landscape;
	public static final int dashboard_cell_width_portrait;
	public static final int dashboard_drawable_padding_landscape;
	public static final int dashboard_drawable_padding_portrait;
	public static final int dashboard_text_size_landscape;
	public static final int dashboard_text_size_portrait;
	public static final int filter_RangeSeekBar_horizontal_margin = 2131427360;
	public static final int filter_RangeSeekBar_vertical_margin = 2131427361;
	public static final int filter_horizontal_margin = 2131427362;
	public static final int filter_text_size = 2131427363;
	public static final int filter_title_text_padding = 2131427364;
	public static final int filter_title_text_size = 2131427365;
	public static final int filter_vertical_margin = 2131427366;
	public static final int showcase_radius = 2131427367;
	public static final int showcase_radius_inner = 2131427368;
	public static final int showcase_radius_outer = 2131427369;
	public static final int text_padding = 2131427370;
	/**
	 * Unrelated to the field of the same name in IdResources2, which holds a different value. Each
	 * class has its own field.
	 */
	public static final int wrap_content = 2131427346;
	static {
		// Assigns exactly the six names declared without a value. A blank final field left out of
		// this block would fail to compile.
		dashboard_cell_width_landscape = 2131427343;
		dashboard_cell_width_portrait = 2131427352;
		dashboard_drawable_padding_landscape = 2131427344;
		dashboard_drawable_padding_portrait = 2131427353;
		dashboard_text_size_landscape = 2131427345;
		dashboard_text_size_portrait = 2131427354;
	}
	
}
