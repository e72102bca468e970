/*
 * Lets one BtleGattStateMachine at a time hold the lock. A holder that keeps it for 30 seconds or
 * more can be displaced by another caller, and all methods are synchronized on the lock.
 */
package unnamed;

final class ConnectionLock {
    private BtleGattStateMachine holder;
    private long acquiredAt;

    ConnectionLock(byte marker) {
        this();
    }

    private ConnectionLock() {
    }

    /**
     * A release by anyone other than the current holder is ignored.
     */
    final synchronized void release(BtleGattStateMachine owner) {
        if (owner.equals(this.holder)) {
            this.holder = null;
            this.acquiredAt = 0;
        }
    }

    /**
     * The same owner always succeeds, without resetting acquiredAt. Another owner succeeds only
     * after 30000 ms. For example, if A acquires at 0 s, B fails at 10 s and takes over at 30 s.
     */
    final synchronized boolean tryAcquire(BtleGattStateMachine owner) {
        if (this.holder == null) {
            this.holder = owner;
            this.acquiredAt = System.currentTimeMillis();
        } else if (!this.holder.equals(owner)) {
            if (System.currentTimeMillis() - this.acquiredAt >= 30000) {
                this.holder = owner;
                this.acquiredAt = System.currentTimeMillis();
            } else {
                return false;
            }
        }
        return true;
    }
}
