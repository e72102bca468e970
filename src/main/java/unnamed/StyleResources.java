/*
 * Holds style names as int constants. Every field except CustomShowcaseTheme is a constant
 * variable set in its declaration; CustomShowcaseTheme gets 2131558404 from the static block,
 * which makes it the only style id here that cannot be a switch case label.
 */
package unnamed;

public final class StyleResources {
    public static final int AppTheme = 2131558401;
    public static final int AppBaseTheme = 2131558400;
    public static final int CustomDetail = 2131558403;
    /**
     * Blank final; the value the static block gives it falls between CustomDetail (2131558403) and
     * CustomTitle (2131558405).
     */
    public static final int CustomShowcaseTheme;
    public static final int CustomTitle = 2131558405;
    public static final int ButtonText = 2131558402;
    public static final int PlaylistActivityTitle = 2131558410;
    public static final int PlaylistActivity = 2131558409;
    public static final int VideoListRowTitle = 2131558426;
    public static final int VideoListRowUsernameAndCountry = 2131558427;
    public static final int VideoListRowLengthAvgPositiveSlopeAvgSpeed = 2131558425;
    public static final int VideoListRowLengthAvgPositiveSlope = 2131558424;
    public static final int VideoListRowHd = 2131558423;
    public static final int VideoListRowDuration = 2131558422;
    public static final int VideoListRowDislikesAndLikes = 2131558421;
    public static final int VideoListRowViewCount = 2131558428;
    public static final int VideoListActivity = 2131558420;
    public static final int WalletFragmentDefaultDetailsTextAppearance = 2131558431;
    public static final int WalletFragmentDefaultDetailsHeaderTextAppearance = 2131558430;
    public static final int WalletFragmentDefaultButtonTextAppearance = 2131558429;
    public static final int WalletFragmentDefaultStyle = 2131558432;
    public static final int TextAppearance_ShowcaseView_Detail_Light = 2131558415;
    public static final int TextAppearance_ShowcaseView_Title_Light = 2131558417;
    public static final int TextAppearance_ShowcaseView_Detail = 2131558414;
    public static final int TextAppearance_ShowcaseView_Title = 2131558416;
    public static final int ShowcaseButton = 2131558411;
    public static final int ShowcaseView_Light = 2131558413;
    public static final int ShowcaseView = 2131558412;
    public static final int Theme_IAPTheme = 2131558418;

    static {
        // Reading any other field of this class from elsewhere does not run this block, since
        // reads of constant variables do not initialize the class. Of the fields, only a read of
        // CustomShowcaseTheme does.
        CustomShowcaseTheme = 2131558404;
    }
}
