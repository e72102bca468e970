/*
 * Relays the result of the connection confirmation that FirmwareUpgrader starts after the device
 * reconnects, turning ACCEPTED, REJECTED and FAILED into upgrade events and dropping the waiting
 * and ready statuses.
 */
package unnamed;

final class ConfirmationListener implements ConnectionCallback {
    final FirmwareUpgrader upgrader;

    ConfirmationListener(FirmwareUpgrader parent2) {
        this.upgrader = parent2;
    }

    @Override
    public final void onConnectionResult(ConnectionStatus status, ConnectionError failure) {
        this.upgrader.log.info("onConfirmationProcedureStateChange", status, failure);
        switch(status) {
            case ACCEPTED:
                this.upgrader.handleEvent(DfuLegacyEvent.confirmation_accepted);
                break;
            // REJECTED and FAILED both send confirmation_failed, which ends the upgrade with a
            // connection error while reconfirming.
            case REJECTED:
            case FAILED:
                this.upgrader.handleEvent(DfuLegacyEvent.confirmation_failed);
            case READY:
            case WAITING_SETUP:
            case WAITING_USER_CONFIRMATION:
                break;
            default:
                throw new AssertionError("Unexpected enum constant " + status);
        }

    }
}
