/*
 * Base class for a pending operation on one BleCharacteristic. It counts how often the operation
 * has been performed and records when it was last performed, using an OperationStats that it locks
 * on every read and write. Subclasses supply the RequestType. Two requests are equal when they
 * have the same concrete class and their characteristics have the same UUID.
 */
package unnamed;

abstract class CharacteristicRequest  {

    final BleCharacteristic characteristic;

    private final OperationStats counter;

    public CharacteristicRequest(final BleCharacteristic target) {
        counter = new OperationStats();
        characteristic = target;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CharacteristicRequest other = (CharacteristicRequest) obj;
        if (characteristic == null) {
            if (other.characteristic != null) {
                return false;
            }
        } else if (!characteristic.equals(other.characteristic)) {
            return false;
        }
        return true;
    }

    public final int getCount() {
        // Every access to counter goes through its monitor, so the count and the timestamp can be
        // read and written from different threads.
        synchronized (counter) {
            return counter.count;
        }
    }

    public abstract RequestType getOperationType();

    public final long getElapsedMillis() {
        synchronized (counter) {
            // Before the first recordAccess the timestamp is 0, so this returns the current epoch
            // milliseconds rather than a small interval.
            return System.currentTimeMillis() - counter.timestamp;
        }
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((characteristic == null) ? 0: characteristic.hashCode());
        return result;
    }

    public final void recordAccess() {
        synchronized (counter) {
            // Setting both fields under one lock keeps the count and the timestamp consistent with
            // each other for getCount and getElapsedMillis.
            counter.timestamp = System.currentTimeMillis();
            counter.count++;
        }
    }

}
