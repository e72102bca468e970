/*
 * Adapts a SimpleArrayMap to the ArrayMap base so the shared entry, key and value views can read
 * and change it. Each override forwards straight to the backing map's fields or methods, so the
 * views see its current contents.
 */
package unnamed;

import java.util.Map;

final class ArrayMapView<K, V> extends ArrayMap<K, V>
{
    final SimpleArrayMap<K,V> map;

    ArrayMapView(SimpleArrayMap<K, V> map)
    {
        this.map = map;
    }

    @Override protected final int size() {
        return map.size;
    }

    // Keys and values are stored interleaved: key at 2*i, value at 2*i+1
    @Override protected final Object get(int i, int k) {
        // With i = 3, k = 0 reads slot 6 (the key) and k = 1 reads slot 7 (the value).
        return map.array[(i<<1) + k];
    }

    @Override protected final int indexOf(Object key) {
        return map.indexOf(key);
    }

    @Override protected final int lastIndexOf(Object value) {
        return  map.indexOfValue(value);
    }

    @Override protected final Map map() {
        return map;
    }

    @Override protected final void put(Object key, Object val) {
        map.put((K)key,(V)val);
    }

    @Override protected final Object set(int i, Object newVal) {
        return map.setValueAt(i, (V) newVal);
    }

    @Override protected final void remove(int offset) {
        map.removeAt(offset);
    }

    @Override protected final void clear() {
        map.clear();
    }
}
