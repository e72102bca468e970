/*
 * Integer id constants for three animations; two are assigned in the static block.
 */
package unnamed;

public final class AnimResources {
	public static final int fadein = 2130968576;
	public static final int hide_to_top;
	public static final int show_from_top;
	static {
		// Assigned here, not inline, so these two are not compile-time constants.
		hide_to_top = 2130968577;
		show_from_top = 2130968578;
	}
	
}
