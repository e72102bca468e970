/*
 * Maps keys to values using two parallel arrays: hashes holds each key's hash code in ascending
 * order, and array holds entry i's key at slot 2i and its value at slot 2i+1. Lookups
 * binary-search hashes, then scan the run of equal hashes and compare keys with equals. Null keys
 * are stored under hash 0. put and removeAt grow, shift or shrink both arrays together so size,
 * hashes and array stay in step. Arrays of capacity 4 and 8 are recycled through two static free
 * lists shared by every instance and locked on ArrayMap.class.
 */
package unnamed;

import java.util.Map;

public class ArrayMap2<K, V> {
  /**
   * Sorted hash codes of the first size entries; the array's length is the capacity.
   */
  int[]      hashes = ArrayUtils.EMPTY_INTS;
  /**
   * Interleaved keys and values, twice the length of hashes: entry 2 keeps its key at array[4] and
   * its value at array[5].
   */
  Object[]   array = ArrayUtils.EMPTY_OBJECTS;
  int        size = 0;

  /**
   * Returns the entry index of key, or a negative number whose complement put uses as the
   * insertion slot. If hash is found but the key there differs, it scans forward and then backward
   * over neighbours with the same hash. If none matches it returns ~end, where end is one past the
   * run, so new keys join the end of their hash run. Example: with hashes {3,5,5,9}, an unmatched
   * key of hash 5 gives end 3 and a result of -4.
   */
  private int indexOf(final Object key, final int hash) {
    final int N = this.size;

    if (N == 0) {
      return -1;
    }

    int index = ArrayUtils.binarySearch(this.hashes, N, hash);

    if (index < 0 || key.equals(this.array[index << 1])) {
      return index;
    }

    int end;

    for (end = index + 1; end < N && this.hashes[end] == hash; end++) {
      if (key.equals(this.array[end << 1])) {
        return end;
      }
    }

    for (int i = index - 1; i >= 0 && this.hashes[i] == hash; i--) {
      if (key.equals(this.array[i << 1])) {
        return i;
      }
    }

    return ~end;
  }

  /**
   * Same search for the null key, which put files under hash 0; it matches with == null instead of
   * equals.
   */
  private int indexOfNull() {
    final int N = this.size;

    if (N == 0) {
      return -1;
    }

    int index = ArrayUtils.binarySearch(this.hashes, N, 0);

    if (index < 0 || this.array[index << 1] == null) {
      return index;
    }

    int end;

    for (end = index + 1; end < N && this.hashes[end] == 0; end++) {
      if (this.array[end << 1] == null) {
        return end;
      }
    }

    for (int i = index - 1; i >= 0 && this.hashes[i] == 0; i--) {
      if (this.array[i << 1] == null) {
        return i;
      }
    }

    return ~end;
  }

  /**
   * Replaces this map's arrays with empty ones of the given capacity without copying; callers copy
   * and free the old arrays. For capacity 4 or 8 it first pops a cached pair: the cached Object[]
   * holds the next cached array in slot 0 and its int[] in slot 1, and both slots are cleared
   * before reuse.
   */
  final void allocArrays(final int size) {
    if (size == 8) {
      synchronized (ArrayMap.class) {
        if (ArrayMap2.twiceBaseCache != null) {
          final Object[] array = ArrayMap2.twiceBaseCache;

          this.array = array;
          ArrayMap2.twiceBaseCache = (Object[]) array[0];
          this.hashes = (int[]) array[1];
          array[0] = array[1] = null;
          ArrayMap2.twiceBaseCacheSize--;
          return;
        }
      }
    }
    else if (size == 4) {
      synchronized (ArrayMap.class) {
        if (ArrayMap2.baseCache != null) {
          final Object[] array = ArrayMap2.baseCache;

          this.array = array;
          ArrayMap2.baseCache = (Object[]) array[0];
          this.hashes = (int[]) array[1];
          array[0] = array[1] = null;
          ArrayMap2.baseCacheSize--;
          return;
        }
      }
    }

    this.hashes = new int[size];
    this.array = new Object[size << 1];
  }

  /**
   * Pushes arrays of capacity 4 or 8 onto their free list while that list holds fewer than 10;
   * other arrays are dropped. Slots 2 to 2*size-1 are nulled so the cache keeps no entries alive,
   * and slots 0 and 1 become the list links. Callers must stop using the arrays afterwards.
   */
  static void freeArrays(final int[] hashes, final Object[] array, final int size) {
    if (hashes.length == 8) {
      synchronized (ArrayMap.class) {
        if (ArrayMap2.twiceBaseCacheSize < 10) {
          array[0] = ArrayMap2.twiceBaseCache;
          array[1] = hashes;
          for (int i = (size << 1) - 1; i >= 2; i--) {
            array[i] = null;
          }
          ArrayMap2.twiceBaseCache = array;
          ArrayMap2.twiceBaseCacheSize++;
        }
      }
    }
    else if (hashes.length == 4) {
      synchronized (ArrayMap.class) {
        if (ArrayMap2.baseCacheSize < 10) {
          array[0] = ArrayMap2.baseCache;
          array[1] = hashes;
          for (int i = (size << 1) - 1; i >= 2; i--) {
            array[i] = null;
          }
          ArrayMap2.baseCache = array;
          ArrayMap2.baseCacheSize++;
        }
      }
    }
  }

  public void clear() {
    if (this.size != 0) {
      ArrayMap2.freeArrays(this.hashes, this.array, this.size);
      this.hashes = ArrayUtils.EMPTY_INTS;
      this.array = ArrayUtils.EMPTY_OBJECTS;
      this.size = 0;
    }
  }

  public boolean containsKey(final Object key) {
    return indexOf(key) >= 0;
  }

  public final int indexOf(final Object key) {
    return key == null ? indexOfNull() : indexOf(key, key.hashCode());
  }

  /**
   * Linear scan of the odd value slots; i >> 1 maps slot 5 back to entry 2. Returns the first
   * match or -1.
   */
  final int indexOfValue(final Object value) {
    final int N = this.size * 2;
    final Object[] array = this.array;

    if (value == null) {
      for (int i = 1; i < N; i += 2) {
        if (array[i] == null) {
          return i >> 1;
        }
      }
    }
    else {
      for (int i = 1; i < N; i += 2) {
        if (value.equals(array[i])) {
          return i >> 1;
        }
      }
    }

    return -1;
  }

  public boolean containsValue(final Object value) {
    return indexOfValue(value) >= 0;
  }

  public V get(final Object key) {
    final int index = indexOf(key);

    return index >= 0 ? (V) this.array[(index << 1) + 1] : null;
  }

  /**
   * Entry indices run from 0 to size-1 in ascending hash order, not insertion order.
   */
  public final K keyAt(final int index) {
    return (K) this.array[index << 1];
  }

  public final V valueAt(final int index) {
    return (V) this.array[(index << 1) + 1];
  }

  public final V setValueAt(final int index, final V value) {
    final Object old = this.array[(index << 1) + 1];

    this.array[(index << 1) + 1] = value;
    return (V) old;
  }

  public boolean isEmpty() {
    return this.size <= 0;
  }

  public V put(final K key, final V value) {
    final int hash;
    int index;

    if (key == null) {
      hash = 0;
      index = indexOfNull();
    }
    else {
      hash = key.hashCode();
      index = indexOf(key, hash);
    }
    if (index >= 0) {
      index = (index << 1) + 1;
      final V old = (V) this.array[index];

      this.array[index] = value;
      return old;
    }
    index = ~index;
    if (this.size >= this.hashes.length) {
      // Capacity grows from 0 to 4, from 4 to 8, then by half: 8 to 12, 12 to 18.
      int n = this.size >= 8 ? this.size + (this.size >> 1) : this.size >= 4 ? 8 : 4;
      final int[] ohashes = this.hashes;
      final Object[] oarray = this.array;

      allocArrays(n);
      if (this.hashes.length > 0) {
        System.arraycopy(ohashes, 0, this.hashes, 0, ohashes.length);
        System.arraycopy(oarray, 0, this.array, 0, oarray.length);
      }
      // The old arrays are freed only after their contents were copied, because freeArrays clears
      // them.
      ArrayMap2.freeArrays(ohashes, oarray, this.size);
    }
    if (index < this.size) {
      // Shifts the tail one entry right, both the hash and its two slots, to open the slot at
      // index.
      System.arraycopy(this.hashes, index, this.hashes, index + 1, this.size - index);
      System.arraycopy(this.array, index << 1, this.array, index + 1 << 1, this.size - index << 1);
    }
    this.hashes[index] = hash;
    this.array[index << 1] = key;
    this.array[(index << 1) + 1] = value;
    this.size++;
    return null;
  }

  public V remove(final Object key) {
    final int index = indexOf(key);

    return index >= 0 ? removeAt(index) : null;
  }

  /**
   * With one entry left, the arrays are released. When capacity exceeds 8 and under a third of it
   * is used, the entries move to smaller arrays. Otherwise the tail shifts left in place.
   */
  public final V removeAt(int index) {
    final Object old = this.array[(index << 1) + 1];

    if (this.size <= 1) {
      ArrayMap2.freeArrays(this.hashes, this.array, this.size);
      this.hashes = ArrayUtils.EMPTY_INTS;
      this.array = ArrayUtils.EMPTY_OBJECTS;
      this.size = 0;
    }
    else if (this.hashes.length > 8 && this.size < this.hashes.length / 3) {
      // Example: capacity 18 with size 5 (5 < 6) shrinks to 8, and capacity 36 with size 11
      // shrinks to 16.
      final int n = this.size > 8 ? this.size + (this.size >> 1) : 8;
      final int[] ohashes = this.hashes;
      final Object[] oarray = this.array;

      allocArrays(n);
      this.size--;
      if (index > 0) {
        System.arraycopy(ohashes, 0, this.hashes, 0, index);
        System.arraycopy(oarray, 0, this.array, 0, index << 1);
      }
      if (index < this.size) {
        System.arraycopy(ohashes, index + 1, this.hashes, index, this.size - index);
        System.arraycopy(oarray, index + 1 << 1, this.array, index << 1, this.size - index << 1);
      }
    }
    else {
      this.size--;
      if (index < this.size) {
        System.arraycopy(this.hashes, index + 1, this.hashes, index, this.size - index);
        System.arraycopy(this.array, index + 1 << 1, this.array, index << 1, this.size - index << 1);
      }
      // Clears the vacated last pair so the array keeps no stale references.
      this.array[this.size << 1] = null;
      this.array[(this.size << 1) + 1] = null;
    }

    return (V) old;
  }

  public int size() {
    return this.size;
  }

  /**
   * Equal to any java.util.Map of the same size whose get returns an equal value for each key
   * here. A null value also needs containsKey to tell a null mapping from an absent key. A
   * NullPointerException or ClassCastException from the other map counts as unequal.
   */
  @Override
  public boolean equals(final Object object) {
    if (this == object) {
      return true;
    }
    else if (object instanceof Map) {
      final Map map = (Map) object;

      if (size() != map.size()) {
        return false;
      }

      try {
        for (int i = 0; i < this.size; i++) {
          final K key = keyAt(i);
          final V mine = valueAt(i);
          final Object theirs = map.get(key);

          if (mine == null) {
            if (theirs != null || !map.containsKey(key)) {
              return false;
            }
          }
          else if (!mine.equals(theirs)) {
            return false;
          }
        }
      }
      catch (final NullPointerException ignored) {
        return false;
      }
      catch (final ClassCastException ignored) {
        return false;
      }
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Sums key hash XOR value hash over the entries, using the stored hashes (0 for a null key),
   * which is the java.util.Map hash rule.
   */
  @Override
  public int hashCode() {
    final int[] hashes = this.hashes;
    final Object[] array = this.array;
    int result = 0;

    for (int i = 0, v = 1, s = this.size; i < s; i++, v += 2) {
      final Object value = array[v];

      result += hashes[i] ^ (value == null ? 0 : value.hashCode());
    }
    return result;
  }

  @Override
  public String toString() {
    if (isEmpty()) {
      return "{}";
    }

    final StringBuilder buffer = new StringBuilder(this.size * 28);

    buffer.append('{');
    for (int i = 0; i < this.size; i++) {
      if (i > 0) {
        buffer.append(", ");
      }

      final K key = keyAt(i);

      // A key or value that is this map prints as (this Map), which stops endless recursion.
      if (key != this) {
        buffer.append(key);
      }
      else {
        buffer.append("(this Map)");
      }
      buffer.append('=');

      final V value = valueAt(i);

      if (value != this) {
        buffer.append(value);
      }
      else {
        buffer.append("(this Map)");
      }
    }
    buffer.append('}');
    return buffer.toString();
  }

  /**
   * Head of the capacity-4 free list and its length; the twiceBase pair does the same for capacity
   * 8.
   */
  static Object[] baseCache;
  static int baseCacheSize;
  static Object[] twiceBaseCache;
  static int twiceBaseCacheSize;
}
