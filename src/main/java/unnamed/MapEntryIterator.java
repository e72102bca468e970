/*
 * Walks a MapCollections by index, serving as both iterator and entry; getKey reads column 0 and
 * getValue column 1 at the current index.
 */
package unnamed;

import java.util.Iterator;
import java.util.Map;

/**
 * MapEntryIterator is an Iterator and Map.Entry: next() returns the
 * iterator itself as the entry for the current position, so the
 * returned entries must not be retained.
 */
final class MapEntryIterator implements Iterator, Map.Entry {
	final MapCollections map;
	/**
	 * Set by next() and cleared by remove(); the entry methods throw while it is false.
	 */
	boolean entryValid;
	/**
	 * Index of the last entry, so hasNext holds while index is below it; e.g. 3 entries give size
	 * 2, and next() visits 0, 1, 2.
	 */
	int size;
	int index; // Current position in the collection.

	MapEntryIterator(MapCollections map) {
		this.map = map;
		this.entryValid = false;
		this.size = map.size() - 1;
		this.index = -1; // Start before the first element
	}

	public final boolean hasNext() {
		return this.index < this.size;
	}

	public final Object next() {
		++this.index;
		this.entryValid = true;
		return this;
	}

	public final void remove() {
		if(!this.entryValid) {
			throw new IllegalStateException();
		}
		this.map.remove(this.index);
		// Stepping both back keeps the following next() on the same index and moves the end down
		// by one for the removed entry.
		--this.index; --this.size;
		this.entryValid = false;
	}

	/**
	 * Map.Entry Support, see MapEntryIterator for warnings.
	 */
	public final Object getKey() {
		if(!this.entryValid) {
			throw new IllegalStateException("This container does not support retaining Map.Entry objects");
		}
		return this.map.get(this.index,0);
	}

	public final Object getValue() {
		if(!this.entryValid) {
			throw new IllegalStateException("This container does not support retaining Map.Entry objects");
		}
		return this.map.get(this.index,1);
	}

	public final Object setValue(Object v) {
		if(!this.entryValid) {
			throw new IllegalStateException("This container does not support retaining Map.Entry objects");
		}
		return map.set(this.index, v);
	}

	public final boolean equals(Object obj) {
		if(!this.entryValid) {
			throw new IllegalStateException("This container does not support retaining Map.Entry objects");
		}
		if(obj instanceof Map.Entry) {
			Map.Entry e = (Map.Entry)obj;
			return ArrayUtils.equal(e.getKey(), this.map.get(this.index,0)) &&
					ArrayUtils.equal(e.getValue(), this.map.get(this.index,1));
		}
		return false;
	}

	public final int hashCode() {
		if(!this.entryValid) {
			throw new IllegalStateException("This container does not support retaining Map.Entry objects");
		}
		Object key = this.map.get(this.index,0);
		Object val = this.map.get(this.index,1);
		// Key hash XOR value hash, with null counted as 0, as the Map.Entry contract requires, so
		// equal entries hash alike.
		return (key == null ? 0 : key.hashCode()) ^ (val == null ? 0 : val.hashCode());
	}

	/**
	 * Throws IllegalStateException through getKey when no entry is current.
	 */
	public final String toString() {
		return getKey() + "=" + getValue();
	}
}
