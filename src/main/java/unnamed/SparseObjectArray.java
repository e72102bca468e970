package unnamed;

/**
 * Map from int keys to values kept in two parallel arrays; the first `size` slots hold the live
 * entries. Slots marked DELETED stay in place until compact() runs.
 */
public final class SparseObjectArray<E> implements Cloneable {

    /**
     * Marker for a removed value. It is compared by identity, so no stored value can equal it.
     */
    private static final Object DELETED = new Object();
    private       boolean pendingCompaction = false;
    /**
     * keys[i] and values[i] always belong to the same entry; both arrays start with 13 slots.
     */
    private       int[]     keys            = new int[13];
    private       Object[]  values          = new Object[13];
    private       int       size            = 0;

    /**
     * Returns a copy of this array, see {@link #copy()}.
     */
    @Override
    public final Object clone() {
        return copy();
    }

    private SparseObjectArray(byte unused) {
    }

    public SparseObjectArray() {
        this((byte) 0);
    }

    @SuppressWarnings("unchecked")
    private SparseObjectArray<E> copy() {
        // Implementing Cloneable lets super.clone() succeed. The arrays are cloned so the copy
        // does not share storage, but the stored value objects are shared.
        SparseObjectArray<E> clone = null;
        try {
            clone = (SparseObjectArray<E>) super.clone();
            clone.keys = keys.clone();
            clone.values = values.clone();
            return clone;
        } catch( CloneNotSupportedException ignored ) {/* ignore */}
        return clone;
    }

    // Moves all entries that are not marked deleted to the front of the arrays.
    private void compact() {
        int       n          = size;
        int[]     keys       = this.keys;
        Object[]  values     = this.values;
        int       resultSize = 0;
        for( int i = 0; i < n; i++ ) {
            Object value = values[i];
            if( value != DELETED ) {
                if( i != resultSize ) {
                    keys[resultSize] = keys[i];
                    values[resultSize] = value;
                    // Clears the moved-from slot so the array does not keep a second reference to
                    // the value.
                    values[i] = null;
                }
                resultSize++;
            }
        }
        pendingCompaction = false;
        size = resultSize;
    }

    /**
     * Returns the number of key-value mappings that this array currently stores.
     */
    public final int size() {
        // Compacts first so that `size` and all indexes count only live entries.
        if( pendingCompaction ) compact();
        return size;
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the key from the <code>index</code>th key-value mapping that this
     * array stores.
     */
    public final int keyAt(int index) {
        if( pendingCompaction ) compact();
        // There is no check against size(), so the caller must keep index in 0..size()-1.
        return keys[index];
    }

    /**
     * Given an index in the range <code>0...size()-1</code>, returns
     * the value from the <code>index</code>th key-value mapping that this
     * array stores.
     */
    @SuppressWarnings("unchecked")
    public final E valueAt(int index) {
        if( pendingCompaction ) compact();
        return (E) values[index];
    }

    /**
     * Removes all key-value mappings from this array.
     */
    public final void clear() {
        // Only the values are nulled so they can be collected. Keys beyond `size` are never read,
        // so they are left in place.
        int size = this.size;
        Object[] values = this.values;

        for( int i = 0; i < size; i++ ) {
            values[i] = null;
        }

        this.size = 0;
        this.pendingCompaction = false;
    }

    /**
     * Returns a string representation of this array. This method prints
     * the keys and values in pairs.
     */
    @Override
    public final String toString() {
        final String                  closing   = ", ";
        // Used for an identity check, so an array stored inside itself prints as "(this Map)" and
        // does not recurse.
        final SparseObjectArray<Object> thisMap   = (SparseObjectArray<Object>)this;
        final String                  thisName  = "(this Map)";
        final String                  emptyMap  = "{}";
        final int                     size = size();

        if( size() <= 0 ) return emptyMap;

        // Rough guess of 28 characters per entry, to avoid resizing the buffer.
        final StringBuilder sb = new StringBuilder( size*28 );
        sb.append( '{' );

        final int n = size();
        for( int i = 0; i < n; i++ ) {
            if( i > 0 ) sb.append( closing );
            sb.append( keyAt( i ) );
            sb.append( '=' );
            final Object value = valueAt( i );
            if( value != thisMap ) sb.append( value );
            else sb.append( thisName );
        }

        sb.append( '}' );
        return sb.toString();
    }
}
