/*
 * Event names for a DFU flow driven by per-request responses, such as init, data and end transfer.
 */
package unnamed;

enum DfuLegacyEvent {

    confirmation_accepted,
    confirmation_failed,
    data_packet_req_rsp,
    device_connected,
    device_disconnected,
    download_complete,
    download_failed,
    download_progress,
    end_transfer_req_rsp,
    init_transfer_req_rsp,
    timer_tick,
    user_cancel,
    user_upgrade

}
