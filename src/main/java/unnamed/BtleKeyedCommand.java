/*
 * Abstract base for characteristic requests that also target a descriptor. It extends the parent's
 * equality and hash with that descriptor, so the notification and indication commands compare by
 * characteristic and descriptor together.
 */
package unnamed;

abstract class BtleKeyedCommand extends CharacteristicRequest {
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        result = prime * result + ((characteristic2 == null) ? 0 : characteristic2.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // The exact-class check keeps instances of different subclasses unequal even when
        // characteristic and descriptor match.
        if (getClass() != obj.getClass())
            return false;
        BtleKeyedCommand other = (BtleKeyedCommand) obj;
        // A null descriptor equals only another null descriptor, matching the 0 hash used for
        // null.
        if (characteristic2 == null) {
            if (other.characteristic2 != null)
                return false;
        } else if (!characteristic2.equals(other.characteristic2))
            return false;
        return true;
    }

    final BleDescriptor characteristic2;

    public BtleKeyedCommand(BleCharacteristic characteristic1, BleDescriptor characteristic2) {
        super(characteristic1);
        this.characteristic2 = characteristic2;
    }

}
