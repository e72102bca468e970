/*
 * Reads a firmware text file that is split into sections and builds a package from the two
 * sections for one side. Lines starting with "; file:" switch the current section among plain and
 * encrypted A and B, and every other non-empty line is collected into the list of the current
 * section. For side A, the plain A lines become firmwareA and the encrypted A lines become
 * firmwareB; side B uses the same mapping with its own sections. Each list is handed to
 * HexFirmware.parseLines only when it is not empty.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class FirmwarePackage {

    private static final Logger LOG = new Logger("WBFirmwarePackage");

    public final HexFirmware firmwareA;
    public final HexFirmware firmwareB;

    public static FirmwarePackage fromFile(final File file, final boolean isFirmwareA) {
        LOG.debug("fromFile", file);

        final FirmwarePackage selectedFirmware;

        final List<String> mainLines = new ArrayList<>();
        // A read failure returns null; otherwise a package is always returned, though either of
        // its fields may be null.
        final StorageResult result = FileHelper.readLines(file, mainLines);

        if (result != StorageResult.SUCCESS) {
            LOG.error("fromFile reading file FAILED", file, result);
            selectedFirmware = null;
        } else {
            // Lines before the first file header stay in NONE and are dropped, since the switch
            // below has no case for it.
            int section = FirmwareSection.NONE;

            final List<String> firmwareALines = new ArrayList<>();
            final List<String> firmwareBLines = new ArrayList<>();
            final List<String> firmwareAEncryptedLines = new ArrayList<>();
            final List<String> firmwareBEncryptedLines = new ArrayList<>();

            for (final String line : mainLines) {
                // Empty lines are skipped everywhere, including inside a section.
                if (line.length() > 0) {
                    if (line.startsWith("; file:")) {
                        // Splitting "; file: firmwareA" on ':' gives two parts; a header with a
                        // second colon gives more parts, and its token is treated as unknown.
                        final String fwFileHeader[] = line.split(":");
                        final String fwFile;
                        if (fwFileHeader.length == 2) {
                            fwFile = fwFileHeader[1].trim();
                        } else {
                            fwFile = "";
                        }
                        // Matching ignores case, so "FIRMWAREA" also selects section A.
                        if (fwFile.equalsIgnoreCase("firmwareA")) {
                            section = FirmwareSection.FIRMWARE_A;
                        } else if (fwFile.equalsIgnoreCase("firmwareB")) {
                            section = FirmwareSection.FIRMWARE_B;
                        } else if (fwFile.equalsIgnoreCase("firmwareA_Encrypted") || fwFile.equalsIgnoreCase("firmwareA_Encyrpted")) { // both spellings are accepted
                            section = FirmwareSection.FIRMWARE_A_ENCRYPTED;
                        } else if (fwFile.equalsIgnoreCase("firmwareB_Encrypted") || fwFile.equalsIgnoreCase("firmwareB_Encyrpted")) {
                            section = FirmwareSection.FIRMWARE_B_ENCRYPTED;
                        } else {
                            // An unknown token leaves the previous section active, so the lines
                            // that follow keep going into it.
                            LOG.error("fromFile unexpected file token", fwFile);
                        }
                    } else {
                        switch (section) {
                            case FirmwareSection.FIRMWARE_A:
                                firmwareALines.add(line);
                                break;
                            case FirmwareSection.FIRMWARE_B:
                                firmwareBLines.add(line);
                                break;
                            case FirmwareSection.FIRMWARE_A_ENCRYPTED:
                                firmwareAEncryptedLines.add(line);
                                break;
                            case FirmwareSection.FIRMWARE_B_ENCRYPTED:
                                firmwareBEncryptedLines.add(line);
                                break;
                        }
                    }
                }
            }

            HexFirmware firmwareA = null;
            HexFirmware firmwareB = null;

            if (isFirmwareA) {
                LOG.info("fromFile creating package for firmware A");

                if (firmwareALines.size() > 0) {
                    LOG.info("fromFile firmwareA (plain) supported");
                    firmwareA = new HexFirmware();
                    firmwareA.parseLines(firmwareALines);
                } else {
                    LOG.error("fromFile firmwareA (plain) not supported");
                }

                if (firmwareAEncryptedLines.size() > 0) {
                    LOG.info("fromFile firmwareA (encrypted) supported");
                    // In this branch firmwareB holds the encrypted image of side A, not the
                    // firmware of side B.
                    firmwareB = new HexFirmware();
                    firmwareB.parseLines(firmwareAEncryptedLines);
                } else {
                    LOG.error("fromFile firmwareA (encrypted) not supported");
                }
                selectedFirmware = new FirmwarePackage(firmwareA, firmwareB);

            } else {
                LOG.info("fromFile creating package for firmware B");

                if (firmwareBLines.size() > 0) {
                    LOG.info("fromFile firmwareB (plain) supported");
                    // The plain lines of side B also land in firmwareA, so in either package
                    // firmwareA is the plain image and firmwareB the encrypted one of the chosen
                    // side.
                    firmwareA = new HexFirmware();
                    firmwareA.parseLines(firmwareBLines);
                } else {
                    LOG.error("fromFile firmwareB (plain) not supported");
                }

                if (firmwareBEncryptedLines.size() > 0) {
                    LOG.info("fromFile firmwareB (encrypted) supported");
                    firmwareB = new HexFirmware();
                    firmwareB.parseLines(firmwareBEncryptedLines);
                } else {
                    LOG.error("fromFile firmwareB (encrypted) not supported");
                }
                selectedFirmware = new FirmwarePackage(firmwareA, firmwareB);
            }
        }

        return selectedFirmware;
    }

    /**
     * Private, so fromFile is the only way to build a package.
     */
    private FirmwarePackage(HexFirmware firmwareA, HexFirmware firmwareB) {
        this.firmwareA = firmwareA;
        this.firmwareB = firmwareB;
    }
}
