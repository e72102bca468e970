package unnamed;

/*package*/ final class DebugState {

    /**
     * Last debug data received
     */
    FirmwareDebugData lastPacket;
};
