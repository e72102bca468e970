/*
 * Base for viewing a map-like store as entry, key and value collections built on index-based
 * access that subclasses supply. The int passed to `get` is forwarded unchanged by the array
 * helpers. The static helpers implement a retain-all on a map's keys and the `Set` equality rule.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class MapCollections<K, V>
{
    EntrySet entries;
    KeySet keys;
    ValueCollection values;
    
    MapCollections() {}
    
    /**
     * Removes every key that the collection does not contain and returns true only when at least
     * one entry was removed.
     */
    public static <K, V> boolean retainKeys(Map<K, V> paramMap, Collection<?> paramCollection)
    {
      int i = paramMap.size();
      Iterator<K> localIterator = paramMap.keySet().iterator();
      while (localIterator.hasNext()) {
        if (!paramCollection.contains(localIterator.next())) {
          localIterator.remove();
        }
      }
      return i != paramMap.size();
    }
    
    /**
     * Equal when it is the same object, or a `Set` of the same size whose members are all
     * contained. A `NullPointerException` or `ClassCastException` from `containsAll` counts as not
     * equal.
     */
    public static <T> boolean setEquals(Set<T> paramSet, Object paramObject)
    {
      if (paramSet == paramObject) {
        return true;
      }
      if ((paramObject instanceof Set))
      {
        Set localSet = (Set)paramObject;
        try
        {
          return (paramSet.size() == localSet.size()) && (paramSet.containsAll(localSet));
        }
        catch (NullPointerException | ClassCastException localException)
        {
          return false;
        }
      }
      return false;
    }
    
    /**
     * Follows the `Collection.toArray(T[])` contract: the given array is reused when it is large
     * enough, otherwise a new one with the same component type is allocated. For example, length 5
     * and size 3 fill indexes 0–2, set index 3 to null and leave index 4 as it was.
     */
    public final <T> T[] toTypedArray(T[] paramArrayOfT, int paramInt)
    {
      int i = size();
      Object[] arrayOfObject = paramArrayOfT;
      if (paramArrayOfT.length < i) {
        arrayOfObject = (Object[])Array.newInstance(paramArrayOfT.getClass().getComponentType(), i);
      }
      for (int j = 0; j < i; j++) {
        arrayOfObject[j] = get(j, paramInt);
      }
      if (arrayOfObject.length > i) {
        arrayOfObject[i] = null;
      }
      return (T[])arrayOfObject;
    }
    
    protected abstract void clear();
    
    protected abstract Object get(int paramInt1, int paramInt2);
    
    protected abstract int indexOf(Object paramObject);
    
    protected abstract int lastIndexOf(Object paramObject);
    
    protected abstract Map<K, V> map();
    
    protected abstract void put(K paramK, V paramV);
    
    protected abstract void remove(int paramInt);
    
    protected abstract V set(int paramInt, V paramV);
    
    protected abstract int size();
    
    /**
     * Always allocates an array of exactly `size()` elements.
     */
    public final Object[] toObjectArray(int paramInt)
    {
      int i = size();
      Object[] arrayOfObject = new Object[i];
      for (int j = 0; j < i; j++) {
        arrayOfObject[j] = get(j, paramInt);
      }
      return arrayOfObject;
    }
}
