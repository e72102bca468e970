/*
 * Holds the integer layout resource id of the swarm dialog.
 */
package unnamed;

public final class LayoutRes {
	public static final int dialog_swarm = 2130903050;
}
