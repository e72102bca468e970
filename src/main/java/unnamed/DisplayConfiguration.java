/*
 * Serialises a display layout (name, button actions, pages and string and sound resources) into a
 * byte array whose layout depends on the requested binary version. Versions 1 and 2 number pages
 * and elements in order and write a header with four button bytes. Version 3, and any unrecognised
 * version, first runs assignIndices to resolve each resource, page and element to a system, global
 * or default data source, then writes five button bytes followed by the pages and the resource
 * sections. Pages and elements are changed in place during serialisation, so their indices reflect
 * the most recent toBinary call.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DisplayConfiguration {
    private static final Logger LOG = new Logger("DisplayConfiguration");
    private String id;
    private DisplayButtonConfig buttonConfig = new DisplayButtonConfig();
    private Map<String, String> attributes = new HashMap<>();
    public List <DisplayPage> pages = new ArrayList<>();
    private List<DisplayObject> soundResources = new ArrayList<>();
    private List<DisplayObject> stringResources = new ArrayList<>();
    public List<DisplayPage> extraPages = new ArrayList<>();

    /**
     * Any version other than 1, 2 or 3 is logged and encoded in the version-3 layout, but
     * toBinaryV3 still writes the given number as the first byte.
     */
    public final byte[] toBinary(int binaryVersion) throws IOException {
        LOG.info("binaryRepresentationForVersion", binaryVersion);
        switch (binaryVersion) {
            case 1:
            case 2:
                byte pageCtr = 0;

                for (DisplayPage page : this.pages) {
                    // The counters are bytes, so past 127 they wrap to -128; element numbering
                    // restarts at 0 on each page.
                    page.pageIndex = pageCtr++;

                    byte elemCtr = 0;
                    for (DisplayElement element : page.getElements()) {
                        element.dataIndex = elemCtr++;
                    }
                }

                // getBytes uses the platform default charset, and write(int) keeps only the low 8
                // bits of the length, so a 300-byte name records a length of 44.
                byte[] displayName = this.id.getBytes();

                ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
                // versions 1 and 2 share the version-1 header byte
                bufferStream.write(1);
                bufferStream.write(displayName.length);
                bufferStream.write(displayName);

                // Button block: a count byte of 4, then the NE, NW, SE and SW action codes; the
                // screen and front buttons are not written in these versions.
                bufferStream.write(4);
                bufferStream.write(buttonConfig.getButtonAction(ButtonPosition.NORTH_EAST));
                bufferStream.write(buttonConfig.getButtonAction(ButtonPosition.NORTH_WEST));
                bufferStream.write(buttonConfig.getButtonAction(ButtonPosition.SOUTH_EAST));
                bufferStream.write(buttonConfig.getButtonAction(ButtonPosition.SOUTH_WEST));

                // The page count is also a single byte, so it wraps above 255.
                bufferStream.write(this.pages.size());
                for (DisplayPage page : this.pages) {
                    bufferStream.write(page.toBytes(binaryVersion));
                }

                return bufferStream.toByteArray();
            case 3:
                // assignIndices sets the data source and index on every resource, page and element
                // before toBinaryV3 writes them.
                this.assignIndices();
                return this.toBinaryV3(binaryVersion);
            default:
                LOG.error(new Object[]{"binaryRepresentationForVersion unrecognized version", binaryVersion, "Using version3"});
                this.assignIndices();
                return this.toBinaryV3(binaryVersion);
        }
    }

    /**
     * Logs the error and returns null instead of throwing when pageIx is outside 0..size-1.
     */
    public final DisplayPage getPage(int pageIx) {
        try {
            return this.pages.get(pageIx);
        }
        catch(IndexOutOfBoundsException e) {
            LOG.error(new Object[] {"getPage", e.getMessage()});
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Gives each string or sound resource a data source and index. A name with a positive system
     * code uses that code; any other name gets a global index counted from 1, and a repeated name
     * reuses its first index. Only the global names go into the returned map, so keys A, B, A with
     * no system match get 1, 2, 1 and the map {A=1, B=2}.
     */
    private Map<String, Integer> buildResourceIndex(SectionType sectionType) {
        List<DisplayObject> displayObjects = null;
        switch(sectionType){
            case WF_DISPLAY_SECTION_SOUNDS: displayObjects =  this.soundResources; break;
            case WF_DISPLAY_SECTION_STRINGS: displayObjects = this.stringResources; break;
        }

        Map<String, Integer> indexMap = new HashMap<>();
        int ctr = 1;
        for (DisplayObject displayObject : displayObjects) {
            Integer systemSourceIx = null;
            switch(sectionType){
                case WF_DISPLAY_SECTION_SOUNDS: systemSourceIx = (int) SystemSound.fromName(displayObject.key).code; break;
                case WF_DISPLAY_SECTION_STRINGS: systemSourceIx = (int) SystemString.fromName(displayObject.key).code; break;
            }
            if (systemSourceIx > 0) {
                displayObject.dataSource = DataSource.WF_DISPLAY_DATA_SOURCE_SYSTEM;
                displayObject.dataIndex = systemSourceIx;
            } else {
                Integer referenceIx = indexMap.get(displayObject.key);

                if (referenceIx != null) {
                    displayObject.dataSource = DataSource.WF_DISPLAY_DATA_SOURCE_GLOBAL;
                    displayObject.dataIndex = referenceIx;
                } else {
                    displayObject.dataSource = DataSource.WF_DISPLAY_DATA_SOURCE_GLOBAL;
                    displayObject.dataIndex = ctr++;
                    indexMap.put(displayObject.key, displayObject.dataIndex);
                }
            }
        }

        return indexMap;
    }

    /**
     * Both resource passes run first because the page and element steps below look up the maps
     * they return. A page whose label is a known system sound takes that sound's code; otherwise
     * it takes a global sound index, or INVALID with 255 if its label has none.
     */
    private void assignIndices() {
        Map<String, Integer> stringIndexMap = this.buildResourceIndex(SectionType.WF_DISPLAY_SECTION_STRINGS);
        Map<String, Integer> soundIndexMap = this.buildResourceIndex(SectionType.WF_DISPLAY_SECTION_SOUNDS);

        int pageCtr = 0;
        for (DisplayPage page : this.pages) {
            page.pageIndex = pageCtr++;

            SystemSound systemSound = SystemSound.fromName(page.label);
            if (systemSound != SystemSound.UNKNOWN) {
                page.dataSource2 = DataSource.WF_DISPLAY_DATA_SOURCE_SYSTEM;
                page.sourceIndex = (int) systemSound.code;
            } else {
                Integer soundIx = soundIndexMap.get(page.label);

                if (soundIx != null) {
                    page.dataSource2 = DataSource.WF_DISPLAY_DATA_SOURCE_GLOBAL;
                    page.sourceIndex = soundIx;
                } else {
                    page.dataSource2 = DataSource.WF_DISPLAY_DATA_SOURCE_INVALID;
                    page.sourceIndex = 255;
                }
            }

            // An element matching a system string takes its code, and a DisplayElementString whose
            // key is in the string map takes that global index. Every other element gets DEFAULT
            // with a per-page counter that advances only on DEFAULT assignments, so a system
            // element followed by two unmatched elements numbers those two 0 and 1.
            int elemCtr = 0;
            for (DisplayElement element : page.getElements()) {
                SystemString systemElement = SystemString.fromName(element.key);
                if (systemElement != SystemString.UNKNOWN) {
                    element.dataSource = DataSource.WF_DISPLAY_DATA_SOURCE_SYSTEM;
                    element.dataIndex = (int) systemElement.code;
                } else {
                    Integer stringIx = null;
                    if (element instanceof DisplayElementString){
                        stringIx = stringIndexMap.get(element.key);
                    }

                    if (stringIx != null) {
                        element.dataSource = DataSource.WF_DISPLAY_DATA_SOURCE_GLOBAL;
                        element.dataIndex = stringIx;
                    } else {
                        element.dataSource = DataSource.WF_DISPLAY_DATA_SOURCE_DEFAULT;
                        element.dataIndex = elemCtr++;
                    }
                }
            }
        }
    }

    /**
     * Writes a section as its code byte, the encoded byte length of the contents, the encoded
     * resource count and then each resource's bytes. An empty list, or a section type with no list
     * here (such as bitmaps), produces zero bytes, so that section is left out. A resource whose
     * toBytes returns null is neither written nor counted.
     */
    private byte[] sectionBytes(SectionType sectionType, int binaryVersion) throws IOException { // for resources
        List<DisplayObject> objects = null;
        switch(sectionType){
            case WF_DISPLAY_SECTION_SOUNDS: objects = this.soundResources; break;
            case WF_DISPLAY_SECTION_STRINGS: objects = this.stringResources; break;
        }

        ByteArrayOutputStream sectionBufferStream = new ByteArrayOutputStream();
        if (objects != null && !objects.isEmpty()) {
            int resourceCount = 0;

            ByteArrayOutputStream contentsStream = new ByteArrayOutputStream();
            for (DisplayObject displayObject : objects) {
                byte[] objBytes = displayObject.toBytes(binaryVersion);
                if (objBytes != null) {
                    resourceCount += 1;
                    contentsStream.write(objBytes);
                }
            }

            sectionBufferStream.write(sectionType.code);
            sectionBufferStream.write(ByteEncoder.encode(contentsStream.size()));
            sectionBufferStream.write(ByteEncoder.encode(resourceCount));
            sectionBufferStream.write(contentsStream.toByteArray());
        }

        return sectionBufferStream.toByteArray();
    }

    private byte[] toBinaryV3(int binaryVersion) throws IOException {
        LOG.debug(new Object[]{"binaryRepresentationForVersion3"});

        ByteArrayOutputStream bufferStream = new ByteArrayOutputStream();
        bufferStream.write(binaryVersion);

        byte[] displayName = this.id.getBytes();
        bufferStream.write(displayName.length);
        bufferStream.write(displayName);

        // Version 3 uses a count of 5 and adds the screen button after the four corner buttons;
        // FRONT is still not written.
        byte[] buttonConfigBytes = new byte[]{
                5,
                buttonConfig.getButtonAction(ButtonPosition.NORTH_EAST),
                buttonConfig.getButtonAction(ButtonPosition.NORTH_WEST),
                buttonConfig.getButtonAction(ButtonPosition.SOUTH_EAST),
                buttonConfig.getButtonAction(ButtonPosition.SOUTH_WEST),
                buttonConfig.getButtonAction(ButtonPosition.SCREEN),
        };
        bufferStream.write(buttonConfigBytes);

        bufferStream.write(this.pages.size());
        LOG.info("binaryRepresentationForVersion3 PAGE#", String.format("%02X", (byte) (this.pages.size())));
        for (DisplayPage page : this.pages) {
            bufferStream.write(page.toBytes(binaryVersion));
        }

        // Sections follow the pages in the fixed order strings, sounds, bitmaps; the bitmap
        // section comes out empty because sectionBytes has no list for it.
        bufferStream.write(this.sectionBytes(SectionType.WF_DISPLAY_SECTION_STRINGS, binaryVersion));
        bufferStream.write(this.sectionBytes(SectionType.WF_DISPLAY_SECTION_SOUNDS, binaryVersion));
        bufferStream.write(this.sectionBytes(SectionType.WF_DISPLAY_SECTION_BITMAPS, binaryVersion));

        return bufferStream.toByteArray();
    }

    @Override
    public final String toString() {
        return "DisplayConfiguration [id=" + this.id + ", pages=" + this.pages.size() + "]";
    }
}
