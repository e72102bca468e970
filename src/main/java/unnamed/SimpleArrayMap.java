/*
 * Adds java.util.Map's bulk insert and collection views on top of ArrayMap2's array storage. The
 * first view request creates one ArrayMapView over this map, and the entry set, key set and value
 * collection are each built once and cached on it, so repeated calls return the same object.
 */
package unnamed;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

/**
 * A subclass of ArrayMap2 that supports the {@link java.util.Map}
 * interface.
 */

public class SimpleArrayMap<K,V> extends ArrayMap2<K, V> implements Map<K, V> {
    ArrayMap<K, V> collections;

    private ArrayMap<K, V> getCollections() {
        if (collections == null)
        {
            collections = new ArrayMapView(this);
        }
        return collections;
    }

    @Override public void putAll(Map<? extends K, ? extends V> map) {
        // N counts every incoming entry as new, so it is an upper bound: 3 stored plus 2 incoming
        // makes room for 5 even if a key repeats.
        int N = size + map.size();
        if (this.hashes.length < N) {
            int[] ohashes = this.hashes;
            Object[] oarray = this.array;
            super.allocArrays(N);
            if (size > 0) {
                System.arraycopy(ohashes, 0, this.hashes, 0, size);
                // Only the live prefix is copied: size hashes and size<<1 slots, one key and one
                // value per entry.
                System.arraycopy(oarray, 0, this.array, 0, size<<1);
            }
            ArrayMap2.freeArrays(ohashes, oarray, size);
        }
        for (Entry<? extends K, ? extends V> entry : map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        ArrayMap<K, V> collections = getCollections();
        if (collections.entries == null) {
            collections.entries = new MapEntrySet(collections);
        }
        return collections.entries;
    }

    public Set<K> keySet() {
        ArrayMap<K, V> collections = getCollections();
        if (collections.keys == null) {
            collections.keys = new KeySet(collections);
        }
        return collections.keys;
    }

    public Collection<V> values() {
        ArrayMap<K, V> collections = getCollections();
        if (collections.values == null) {
            collections.values = new ValueCollection(collections);
        }
        return collections.values;
    }
}
