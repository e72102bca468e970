/*
 * Firmware state shared by FirmwareHelper. It is read and written only while synchronized on this
 * object.
 */
package unnamed;

// -----------------------------------------------------------------------------
// -- Canonical state
//      . lastDeviceInfoPacket
//      . lastRevisionPacket
//      . worker
// -----------------------------------------------------------------------------

/*package*/ final class FirmwareState {
    FirmwareRevisionPacket lastRevisionPacket;
    FcprReadDeviceInfoPacket lastDeviceInfoPacket;
    FirmwareControlPointManager worker;
}
