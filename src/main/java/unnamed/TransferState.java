/*
 * Stages of a configuration transfer; SyncController starts at READY.
 */
package unnamed;

enum TransferState
{
    READY, 
    SENDING_DATA, 
    SENDING_HASH, 
    WAIT_END_TRANSFER_RSP, 
    WAIT_INIT_TRANSFER_RSP;
}
