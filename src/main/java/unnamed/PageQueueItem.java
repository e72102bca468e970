/*
 * One pending property update: a display element plus the property type to serialize from it.
 * Equality rests only on the element index and update type, so two items for the same index and
 * type match even with different source objects. Serialization happens afresh on each
 * getUpdateData call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

final class PageQueueItem
{
    private final PropertyType updateType;
    private final DisplayElement source;
    private final int updateKey;
    
    public PageQueueItem(final DisplayElement source, final PropertyType updateType) {
        this.updateType = updateType;
        this.source = source;
        this.updateKey = source.elementIndex;
    }
    
    /**
     * Returns the element's property bytes for this update type. If serialization throws, the
     * error is logged and null is returned, so callers must handle null.
     */
    public final ByteArrayOutputStream getUpdateData() {
        ByteArrayOutputStream propertyBytes = null;
        try {
            propertyBytes = this.source.toPropertyBytes(this.updateType);
        }
        catch (Exception ex) {
            RflktDisplayController.log.error(new Object[] { "getUpdateData", ex.getMessage() });
        }
        return propertyBytes;
    }
    
    @Override
    public final int hashCode() {
        // Mixes the element index with the type's hash, the same two fields equals compares. For
        // example, index 2 gives (2 + 31) * 31 = 1023 plus the type's hash.
        return (this.updateKey + 31) * 31 + ((this.updateType == null) ? 0 : this.updateType.hashCode());
    }
    
    @Override
    public final boolean equals(final Object o) {
        // The same reference is equal at once. Otherwise null, a different class, or a differing
        // index or type makes the items unequal.
        if (this != o) {
            if (o == null) {
                return false;
            }
            if (this.getClass() != o.getClass()) {
                return false;
            }
            final PageQueueItem pageQueueItem = (PageQueueItem)o;
            if (this.updateKey != pageQueueItem.updateKey) {
                return false;
            }
            if (this.updateType != pageQueueItem.updateType) {
                return false;
            }
        }
        return true;
    }
    
    @Override
    public final String toString() {
        return "PageQueueItem [updateType=" + this.updateType + ", getUpdateKey()=" + this.source.getFullKey() + "]";
    }
}
