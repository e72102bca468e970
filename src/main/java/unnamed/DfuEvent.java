/*
 * Inputs to the DFU state machine; FirmwareUpgrader2.dispatchEvent hands each one to the current
 * state.
 */
package unnamed;

public enum DfuEvent {

    command_response_received,
    device_connected,
    device_disconnected,
    download_complete,
    download_failed,
    download_progress,
    nordic_characteristic_received,
    timer_tick,
    user_cancel,
    user_upgrade

}
