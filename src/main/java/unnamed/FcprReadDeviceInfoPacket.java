/*
 * Builds the device-info request and decodes its reply. buildRequest makes a three-byte request,
 * and on success the constructor splits the reply into fixed fields at offsets 2 through 13, with
 * one optional byte at 14. A failed status leaves every field zero, so callers should check
 * isSuccess before using the values.
 */
package unnamed;

import java.util.Arrays;

public final class FcprReadDeviceInfoPacket extends FcprPacket {

    public final byte[] productId = new byte[2];
    public final byte vendorId;
    public final byte hardwareVersion;
    public final byte[] modelNumber = new byte[2];
    public final byte[] deviceCapabilities = new byte[2];
    private final byte[] bootloaderVersion = new byte[4];
    /**
     * Taken from data[14] when that byte exists; otherwise it is 0x02 on success and 0x00 on
     * failure.
     */
    public final byte platformType; // available only for some devices

    public FcprReadDeviceInfoPacket(byte[] data) {
        super(PacketType.FCPR_ReadDeviceInfoPacket, data);

        // On success the array must hold at least 14 bytes, or the reads below throw
        // ArrayIndexOutOfBoundsException. The byte arrays are final and allocated at declaration,
        // so they are filled in place.
        if (isSuccess()) {
            productId[0] = data[2];
            productId[1] = data[3];
            vendorId = data[4];
            hardwareVersion = data[5];
            modelNumber[0] = data[6];
            modelNumber[1] = data[7];
            deviceCapabilities[0] = data[8];
            deviceCapabilities[1] = data[9];
            bootloaderVersion[0] = data[10];
            bootloaderVersion[1] = data[11];
            bootloaderVersion[2] = data[12];
            bootloaderVersion[3] = data[13];
            // Example: a 14-byte reply has no index 14, so platformType becomes 0x02; a 15-byte
            // reply takes data[14].
            if (data.length > 14) {
                platformType = data[14];
            } else {
                platformType = 0x02;
            }

        } else {
            // The final scalar fields must also be assigned on this path. The array elements are
            // already zero from allocation, so writing zero to them only restates that.
            productId[0] = 0x00;
            productId[1] = 0x00;
            vendorId = 0;
            hardwareVersion = 0;
            modelNumber[0] = 0x00;
            modelNumber[1] = 0x00;
            deviceCapabilities[0] = 0x00;
            deviceCapabilities[1] = 0x00;
            bootloaderVersion[0] = 0x00;
            bootloaderVersion[1] = 0x00;
            bootloaderVersion[2] = 0x00;
            bootloaderVersion[3] = 0x00;
            platformType = 0x00;
        }
    }
    

    @Override
    final public String toString() {
        return "FCPR_ReadDeviceInfoPacket [productId=" + Arrays.toString(this.productId) + ", vendorId=" + vendorId
                + ", hardwareVersion=" + hardwareVersion + ", modelNumber=" + Arrays.toString(this.modelNumber)
                + ", deviceCapabilities=" + Arrays.toString(this.deviceCapabilities) + ", bootloaderVersion="
                + Arrays.toString(this.bootloaderVersion) + ", platformType=" + platformType + ", successfull()="
                + isSuccess() + "]";
    }

    /**
     * The request is the READ_DEVICE_INFO op code followed by the two fixed bytes 0xEE and 0xFC.
     */
    public static byte[] buildRequest() {
        return new byte[] { FcpOpCode.READ_DEVICE_INFO.code,
                (byte) 0xEE, (byte) 0xFC, };
    }

}
