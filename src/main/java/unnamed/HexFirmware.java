/*
 * Parses the text lines of one firmware section into 1024-byte FirmwareBlocks plus header values
 * kept in public fields. A line starting with @ opens a block at a hex address, and a line
 * starting with ; carries addresses, checksums or flags. A q line is accepted, and any other line
 * is hex bytes appended to the current block, which rolls over into a new block 1024 bytes further
 * on once it is full. blocks is never cleared, so a second call to parseLines appends to the
 * blocks already there.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class HexFirmware {

    public static final Logger LOG = new Logger("WBFirmware");

    /**
     * Blocks in the order they were started; within this class only startBlock adds to it and
     * increments blockCount, so the two stay equal.
     */
    public ArrayList<FirmwareBlock> blocks = new ArrayList<>(32);
    /**
     * The block receiving data bytes; it is replaced by each @ line and by each rollover.
     */
    public FirmwareBlock currentBlock = null;

    // From the main section of the file
    public int blockCount = 0;

    public int aOffset = 0;             // Offsets of A & B firmware in memory
    public int bOffset = 0;
    public int versionValue = 0;
    public int aChecksum = 0;        // Checksums of A & B firmware in memory, obtained from the address/checksum line.
    public int bChecksum = 0;

    public int totalSize = 0;
    public boolean encrypted;
    public boolean hasData;

    /**
     * Full-image addresses and checksums from the a_full and b_full lines, using the same
     * low-byte-first order as the other header values.
     */
    public int aFullAddress;
    public int bFullAddress;
    public int aFullChecksum;
    public int bFullChecksum;
    public char sentinel;

    final boolean parseLines(final List<String> lines) {
        boolean success = false;

        // Sanity check
        if (lines.size() > 0) {
            // An empty list returns false without touching any field.
            success = true;
        }

        if (success) {
            String[] tokens;
            for (String line : lines) {
                if (line.length() > 0) {
                    // Dispatches on the first character only.
                    switch (line.length() > 0 ? line.charAt(0) : 0) {
                        // A q line does not stop the loop, so lines after it are still parsed.
                        case 'q':
                            // q <--- last line
                            success = true;
                            break;
                        case '@': {
                            // @0
                            long address = Long.parseLong(line.substring(1, line.length()), 16);
                            // The text after @ is read as hex, so "@D000" starts a block at
                            // 0xD000; the check below holds because startBlock stores exactly that
                            // address.
                            currentBlock = startBlock(address);
                            success = (currentBlock.address == address);
                            break;
                        }
                        case ';':

                            if (line.startsWith("; v:")) {
                                // ; v: 1.2.9
                                tokens = line.split(" ");
                                if (tokens.length > 2) {
                                    String[] versionTokens = tokens[2].split("\\.");
                                }

                            } else {
                                tokens = line.split(" ");
                                // ; a: 00 D0 45 BF   address 0xD000, checksum 0xBF45 (low byte first)
                                if (tokens.length > 3 && (tokens[2].length() == 2) && (tokens[3].length() == 2)) {

                                    // Both values are 16-bit chars: the first hex byte is the low
                                    // half and the second the high half, so "; b: 00 10" gives
                                    // bOffset 0x1000.
                                    char address;
                                    char checksum;

                                    //Address
                                    address = (char) Integer.parseInt(tokens[2], 16);    // 000x
                                    address |= (char) Integer.parseInt(tokens[3], 16) << 8; // 00xx

                                    // tokens[1] is the key with its colon; "i:" falls through to
                                    // "v:", so both set versionValue, and unknown keys are
                                    // ignored.
                                    switch (tokens[1]) {
                                        case "i:":
                                            // Intvect address
                                        case "v:":
                                            // Version address
                                            versionValue = address;
                                            break;
                                        case "a:":
                                            // a side start address
                                            aOffset = address;

                                            //Checksum
                                            if (tokens.length > 5 && (tokens[4].length() == 2) && (tokens[5].length() == 2)) {
                                                // The checksum is read only when two more two-digit
                                                // bytes follow; otherwise aChecksum keeps its
                                                // earlier value.
                                                checksum = (char) Integer.parseInt(tokens[4], 16);  // 000x
                                                checksum |= (char) Integer.parseInt(tokens[5], 16) << 8;
                                                aChecksum = checksum;
                                            }
                                            break;
                                        case "b:":
                                            // b side start address
                                            bOffset = address;
                                            //Checksum
                                            if (tokens.length > 5 && (tokens[4].length() == 2) && (tokens[5].length() == 2)) {
                                                checksum = (char) Integer.parseInt(tokens[4], 16);  // 000x
                                                checksum |= (char) Integer.parseInt(tokens[5], 16) << 8;
                                                bChecksum = checksum;
                                            }
                                            break;
                                        // Either encrypted key only sets the flag, and its address
                                        // bytes are not stored.
                                        case "a_enc:":
                                            encrypted = true;
                                            break;
                                        case "b_enc:":
                                            encrypted = true;
                                            break;
                                        case "a_full:":
                                            aFullAddress = address;
                                            checksum = (char) Integer.parseInt(tokens[4], 16);  // 000x
                                            checksum |= (char) Integer.parseInt(tokens[5], 16) << 8;
                                            aFullChecksum = checksum;
                                            break;
                                        case "b_full:":
                                            bFullAddress = address;
                                            checksum = (char) Integer.parseInt(tokens[4], 16);  // 000x
                                            checksum |= (char) Integer.parseInt(tokens[5], 16) << 8;
                                            bFullChecksum = checksum;
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                            // Comment lines never fail the parse
                            success = true;
                            break;
                        default:
                            // Data line: space separated hex bytes, filled into 1024 byte blocks
                            tokens = line.split(" ");
                            // A line of only spaces splits into no tokens, and that fails the
                            // whole parse.
                            success = tokens.length > 0;
                            if (success) {
                                for (final String token : tokens) {
                                    // Tokens whose length is not two, such as the empty strings
                                    // left by double spaces, are skipped.
                                    if (token.length() == 2) {
                                        // A two-character token that is not hex makes parseInt
                                        // throw a NumberFormatException, and it is not caught
                                        // here.
                                        byte b = (byte) Integer.parseInt(token, 16);
                                        if (currentBlock.hasSpace()) {
                                            currentBlock.addByte(b);
                                        } else {
                                            // A full block at 0xD000 continues at 0xD400, which is
                                            // 0xD000 plus 1024.
                                            currentBlock = startBlock(currentBlock.address + 1024);
                                            currentBlock.addByte(b);
                                        }
                                    }
                                }
                            }
                            break;
                    }

                    // The first failing line stops the loop; later lines are not read, and the
                    // fields keep what was parsed so far.
                    if (!success) {
                        break;
                    }
                }
            }

            if (!success) {
                return false;
            }
        }

        return success;
    }

    /**
     * Registers a new empty block and makes it current; both callers rely on it updating
     * currentBlock, blocks and blockCount together.
     */
    private FirmwareBlock startBlock(long start) {
        currentBlock = new FirmwareBlock(start);
        blocks.add(currentBlock);
        blockCount++;
        return currentBlock;
    }
}
