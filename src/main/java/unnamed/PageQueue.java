/*
 * Builds, for one display page, the element updates to send. Every keyed element gets a HIDDEN
 * update, and each non-constant string element also gets a VALUE update that is placed in
 * valueQueue. hasPending reports whether valueQueue still has entries.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public final class PageQueue
{
    public final Queue<PageQueueItem> valueQueue;
    private final List<PageQueueItem> items;
    final String name;
    
    PageQueue(final DisplayPage page) {
        this.items = new ArrayList<PageQueueItem>();
        this.valueQueue = new LinkedList<PageQueueItem>();
        this.name = "PageQueue-" + page.pageIndex;
        for (final DisplayElement element : page.getElements()) {
            final String fullKey = element.getFullKey();
            // Elements without a full key get neither update.
            if (fullKey == null || fullKey.isEmpty()) {
                continue;
            }
            if (element instanceof DisplayElementString) {
                final DisplayElementString displayElementString = (DisplayElementString)element;
                if (!displayElementString.isConstant()) {
                    final PageQueueItem e = new PageQueueItem(displayElementString, PropertyType.VALUE);
                    this.items.add(e);
                    this.valueQueue.add(e);
                }
            }
            // Added for every keyed element after any VALUE item, so a string element's entries in
            // items read VALUE then HIDDEN.
            this.items.add(new PageQueueItem(element, PropertyType.HIDDEN));
        }
    }
    
    public final boolean hasPending() {
        return this.valueQueue.size() > 0;
    }
}
