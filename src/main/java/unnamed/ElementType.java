/*
 * Type codes written as the first byte of each serialized element or page; element groups report
 * INVALID (0xff).
 */
package unnamed;

enum ElementType {
    WF_DISPLAY_ELEMENT_PAGE(0x01),
    WF_DISPLAY_ELEMENT_RECT(0x03),
    WF_DISPLAY_ELEMENT_STRING(0x04),
    WF_DISPLAY_ELEMENT_BITMAP(0x06),
    WF_DISPLAY_ELEMENT_GLOBAL_SOUND(0x08),
    WF_DISPLAY_ELEMENT_GLOBAL_STRING(0x09),
    WF_DISPLAY_ELEMENT_GLOBAL_BITMAP(0x0a),
    WF_DISPLAY_ELEMENT_INVALID(0xff);
    final byte code;

    ElementType(final int code) {
        this.code = (byte) code;
    }
}
