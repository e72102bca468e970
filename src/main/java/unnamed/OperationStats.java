/*
 * Access count and last-access time; users synchronize on the instance itself.
 */
package unnamed;

final class OperationStats {

    int count;

    long timestamp;

    OperationStats() {
        count = 0;
    }
}
