/*
 * Integer id constants for view elements. CompuTrainerDiscoveryFragment passes discovery_button to
 * findViewById to find its scan button, so that value has to match the id used in the layout the
 * fragment inflates.
 */
package unnamed;

public final class ElementIds {
    
    public static final int adjust_height  = 0x7f100003;
    
    public static final int adjust_width  = 0x7f100004;
    
    public static final int holo_dark  = 0x7f10000a;
    
    public static final int holo_light  = 0x7f10000b;
    
    public static final int hybrid  = 0x7f100006;
    
    public static final int match_parent  = 0x7f100011;
    
    public static final int networkType  = 0x7f100077;
    
    public static final int none  = 0x7f100005;
    
    public static final int normal  = 0x7f100007;
    
    public static final int progressBar  = 0x7f100075;
    
    public static final int satellite  = 0x7f100008;
    
    public static final int selectionDetails  = 0x7f100010;
    
    public static final int terrain  = 0x7f100009;
    
    public static final int webView  = 0x7f100076;
    
    public static final int wrap_content  = 0x7f100012;
    
    public static final int buy_now = 0x7f100014;
    
    public static final int buy_with_google = 0x7f100015;
    
    public static final int choice = 0x7f10007a;
    
    public static final int classic = 0x7f100017;
    
    public static final int name = 0x7f100078;
    
    public static final int uniqueId = 0x7f100079;
    
    public static final int buyButton  = 0x7f10000f;
    
    /**
     * If this value does not match the layout, findViewById returns null and setting the click
     * listener fails when the view is created.
     */
    public static final int discovery_button  = 0x7f100095;
    
    public static final int grayscale = 0x7f100018;
    
    public static final int monochrome = 0x7f100019;
    
    public static final int book_now = 0x7f100013;
    
    public static final int donate_with_google = 0x7f100016;
    
    public static final int production = 0x7f10000c;
    
    public static final int sandbox = 0x7f10000d;
    
    public static final int strict_sandbox = 0x7f10000e;
    
}
