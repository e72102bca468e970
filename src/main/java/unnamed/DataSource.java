/*
 * Codes for where a displayed value comes from, each narrowed to the byte serialized elements
 * write.
 */
package unnamed;

/**
 * A source of the display.
 */
enum DataSource {
    WF_DISPLAY_DATA_SOURCE_DEFAULT(0x00),
    WF_DISPLAY_DATA_SOURCE_SYSTEM(0x01),
    WF_DISPLAY_DATA_SOURCE_GLOBAL(0x02),
    WF_DISPLAY_DATA_SOURCE_INVALID(0xff);
    byte code;

    DataSource(int code) {
        this.code = (byte) code;
    }
}
