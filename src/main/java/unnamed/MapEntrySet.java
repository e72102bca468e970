/*
 * Presents the key/value pairs stored in a MapCollections as a Set of Map.Entry objects without
 * copying them. Reads go straight to the backing map by index, with column 0 holding keys and
 * column 1 holding values. Additions go through the map's put, while removal and array conversion
 * throw UnsupportedOperationException.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class MapEntrySet implements Set {
    final MapCollections map;

    MapEntrySet(MapCollections map) {
        this.map = map;
    }

    @Override
    public final boolean addAll(Collection collection) {
        // The result comes from the size change, so entries whose keys already exist replace their
        // values but report false; e.g. backing map {a=1} plus entry a=2 keeps size 1 and returns
        // false.
        int oldSize = this.map.size();
        for (Map.Entry entry : (Collection<Map.Entry>) collection) {
            this.map.put(entry.getKey(), entry.getValue());
        }
        return oldSize != this.map.size();
    }

    @Override
    public final void clear() {
        this.map.clear();
    }

    @Override
    public final boolean contains(Object object) {
        // Anything that is not a Map.Entry, or whose key is absent (indexOf below zero), yields
        // false; otherwise the stored value in column 1 is compared with the entry's value.
        boolean z = false;
        if (object instanceof Map.Entry) {
            Map.Entry entry = (Map.Entry) object;
            int index = this.map.indexOf(entry.getKey());
            if (index >= 0) {
                z = ArrayUtils.equal(this.map.get(index, 1), entry.getValue());
            }
        }
        return z;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        for (Object element : collection) {
            if (!contains(element)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return this.map.size() == 0;
    }

    @Override
    public final Iterator iterator() {
        return new MapEntryIterator(this.map);
    }

    @Override
    public final boolean remove(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean removeAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean retainAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final int size() {
        return this.map.size();
    }

    @Override
    public final Object[] toArray() {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object[] toArray(Object[] array) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean equals(Object object) {
        return MapCollections.setEquals(this, object);
    }

    @Override
    public final int hashCode() {
        // Sums key hash XOR value hash over every stored pair, with null counting as 0, so the
        // total does not depend on iteration order.
        int result = 0;
        for (int i = this.map.size() - 1; i >= 0; i--) {
            Object key = this.map.get(i, 0);
            Object value = this.map.get(i, 1);
            int keyHash = key == null ? 0 : key.hashCode();
            int valueHash = value == null ? 0 : value.hashCode();
            result += keyHash ^ valueHash;
        }
        return result;
    }

    @Override
    public final boolean add(Object object) {
        throw new UnsupportedOperationException();
    }
}
