/*
 * Orders PagerItem objects by ascending position, subtracting one position field from the other.
 */
package android.support.v4.view;

import java.util.Comparator;

import unnamed.PagerItem;

/**
 * Compares PagerItem objects to sort them by their position.
 */
public final class ViewPagerItemComparator implements Comparator {
    ViewPagerItemComparator() {
    }

    @Override
    public final int compare(Object first, Object second) {
        PagerItem firstItem = (PagerItem)first;
        PagerItem secondItem = (PagerItem)second;
        // A first item at position 2 and a second at 5 give -3, so the first sorts earlier; equal
        // positions give zero.
        return firstItem.position - secondItem.position;
    }
}
