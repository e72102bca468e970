/*
 * Byte codes for five sections: pages, sounds, strings, buttons and bitmaps.
 */
package unnamed;

enum SectionType {
    WF_DISPLAY_SECTION_PAGES(0x00),
    WF_DISPLAY_SECTION_SOUNDS(0x01),
    WF_DISPLAY_SECTION_STRINGS(0x02),
    WF_DISPLAY_SECTION_BUTTONS(0x03),
    WF_DISPLAY_SECTION_BITMAPS(0x04);
    final byte code;

    SectionType(final int code) {
        this.code = (byte) code;
    }
}
