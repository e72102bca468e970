/*
 * Bundles a hash and a data buffer for sending. It caches the hash's CRC-16 and their combined
 * length, while the mutable offsets, retry count and packet index track progress through them.
 */
package unnamed;

final class HashedPayload {
    final byte[] hash;
    final int hashChecksum;
    final byte[] data;
    final int totalLength;
    int hashOffset;
    int dataOffset;
    int retryCount;
    int packetIndex;
    
    public HashedPayload(final byte[] hash, final byte[] data) {
        this.hashOffset = 0;
        this.dataOffset = 0;
        this.retryCount = 0;
        this.packetIndex = 0;
        this.hash = hash;
        this.hashChecksum = Crc16.checksum(hash);
        this.data = data;
        this.totalLength = hash.length + data.length;
    }
}
