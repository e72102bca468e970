/*
 * Shared upgrade-session data; code locks on this instance before touching it.
 */
package unnamed;

final class SessionState {

    FirmwareUpgradeResult result;

    DfuState state;

    BleCharacteristic controlCharacteristic;

    BleCharacteristic dataCharacteristic;

}
