/*
 * Holds up to 1024 firmware data bytes that start at one address, tracks how many have been sent,
 * and writes the five-byte block start header.
 */
package unnamed;

import java.util.ArrayList;

public final class FirmwareBlock {
    public final ArrayList<Byte>  data      = new ArrayList<>(1024);
    public final long             address;
    public int                    bytesSent = 0;
    public       boolean complete;
    public       boolean written;

    FirmwareBlock(long address) {
        this.address = address;
    }

    public final int getRemaining() {
        // Zero while no bytes have been added, whatever bytesSent holds.
        return data.size() > 0 ? data.size() - bytesSent : 0;
    }

    final boolean hasSpace()
    { return 1024 - data.size() > 0;}

    final boolean addByte(byte b) {
        boolean added = hasSpace();
        if (added) {
            data.add(b);
        }
        return added;
    }

    public final int writeHeader(byte[] buff)
    {
        buff[0] = FcpOpCode.DATA_BLOCK_START.code;

        // Pack the 32 bit address, low byte first
        buff[1] = (byte) address;
        buff[2] = (byte) (address >> 8);
        buff[3] = (byte) (address >> 16);
        buff[4] = (byte) (address >> 24);

        written = true;
        // The returned 5 is the header length: one opcode byte plus four address bytes, so address
        // 0xD000 gives 00 D0 00 00.
        return 5;
    }
}
