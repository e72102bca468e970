/*
 * A Set view of the keys in a MapCollections, backed by it directly. Reads and removals go to the
 * backing map and adding is unsupported. Iteration, toArray and hashCode read the key column,
 * index 0, by position.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

final class KeySet implements Set {
    final MapCollections map;

    KeySet(MapCollections mapcollections) {
        map = mapcollections;
    }

    @Override
    public final boolean add(Object object) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void clear() {
        map.clear();
    }

    @Override
    public final boolean contains(Object obj) {
        // Membership is decided by indexOf, so a key counts as present only when the map finds its
        // index.
        return map.indexOf(obj) >= 0;
    }

    @Override
    public final boolean containsAll(Collection collection) {
        Map map2 = map.map();
        for (Object key : collection) {
            if (!map2.containsKey(key)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final boolean isEmpty() {
        return map.size() == 0;
    }

    @Override
    public final Iterator iterator() {
        return new ArrayMapIterator(map, 0);
    }

    /**
     * Removes the key's entry from the backing map by index, and returns false when the key is
     * absent.
     */
    @Override
    public final boolean remove(Object object) {
        int i = map.indexOf(object);
        if (i < 0) {
            return false;
        }
        map.remove(i);
        return true;
    }

    /**
     * Success is judged by comparing the map size before and after, so removing keys that are
     * absent returns false.
     */
    @Override
    public final boolean removeAll(Collection collection) {
        Map backingMap = map.map();
        int i = backingMap.size();
        for (Object key : collection) {
            backingMap.remove(key);
        }
        return i != backingMap.size();
    }

    @Override
    public final boolean retainAll(Collection collection) {
        return MapCollections.retainKeys(map.map(), collection);
    }

    @Override
    public final int size() {
        return map.size();
    }

    @Override
    public final Object[] toArray() {
        return map.toObjectArray(0);
    }

    @Override
    public final Object[] toArray(Object[] objArr) {
        return map.toTypedArray(objArr, 0);
    }

    @Override
    public final boolean equals(Object object) {
        return MapCollections.setEquals(this, object);
    }

    /**
     * Adds up key hash codes, with a null key counting as 0, which gives the same result as any
     * other Set holding the same keys.
     */
    @Override
    public final int hashCode() {
        int result = 0;
        for (int i = map.size() - 1; i >= 0; i--) {
            Object obj = map.get(i, 0);
            result += obj == null ? 0 : obj.hashCode();
        }
        return result;
    }
}
