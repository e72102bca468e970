/*
 * Mutable state of BtleCommandQueue, which locks on this object around each read and write.
 */
package unnamed;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;

final class QueueState
{
    CharacteristicRequest working;
    boolean enabled = false;
    final Queue<CharacteristicRequest> queue = new LinkedList<>();

    final Map<PacketType,WriteStats> writeStats = new HashMap<>();
    int pollCount = 0;
}
