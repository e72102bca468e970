/*
 * Property codes that follow the data index in each partial-update payload.
 */
package unnamed;

public enum PropertyType {
    VALUE(0), FRAME(1), ALIGN(2), FONT(3), FORMAT(4), MASK(5), SCROLL(6), DELAY(7), ENABLED(8), HIDDEN(9), VALUE_UINT8(10), VALUE_DECIMAL8(11);
    final byte code;

    PropertyType(int code) {
        this.code = (byte) code;
    }

}
