/*
 * Shared state that BtleGatt synchronizes on: the name of the client holding exclusive mode, or
 * null when there is none, and the characteristic types whose notification or indication has been
 * queued on.
 */
package unnamed;

import java.util.HashSet;
import java.util.Set;

final class ExclusiveMode {
    String client;
    final Set<CharacteristicType> enabledCharacteristics;
    final BtleGatt owner;

    private ExclusiveMode(BtleGatt owner) {
        this.owner = owner;
        this.client = null;
        this.enabledCharacteristics = new HashSet();
    }

    ExclusiveMode(BtleGatt owner, byte marker) {
        this(owner);
    }
}
