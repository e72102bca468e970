/*
 * Integer codes for a video's price mode; VideoInfo starts at PREMIUM.
 */
package unnamed;

public final class PriceMode
{
    public static final int FREE = 1;
    public static final int PREMIUM = 2;
    
	private static final int[] modes = {
        FREE,
        PREMIUM
    };

    protected PriceMode()
    {
    }
}
