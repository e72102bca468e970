/*
 * Mutable holder that pairs a pager's page object with its adapter position.
 */
package unnamed;

/**
 * A page of a pager: the page object and its position in the adapter.
 */
public final class PagerItem {

    public Object object;

    public int position;
}
