/*
 * Four named int constants whose values run consecutively from 2131820544 to 2131820547.
 */
package unnamed;

public final class ScreenIds {
    public static final int main = 2131820544;
    public static final int play = 2131820545;
    public static final int profile_details = 2131820546;
    public static final int profile_list = 2131820547;
}
