/*
 * Serializes a text element for format versions 1 to 3 and encodes value-only updates. toBytes
 * writes versions 1 and 2 inline and sends version 3 and any unknown version to toBytesVersion3;
 * both append alignment, a font byte carrying the bold bit, color, two more bytes and the
 * length-prefixed text after the shared element header. For VALUE updates, toPropertyBytes uses
 * encodeValue, which shrinks small numbers through splitFraction; other properties go to the base
 * class.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Arrays;

public final class DisplayElementString extends DisplayElement {

    private static final Logger log = new Logger("DisplayElementString");
    private boolean bold;
    private boolean constant;
    private Alignment align;
    private DisplayFont font;
    private Color2 color;
    private String value;
    /**
     * Written by version 3 for non-constant elements only; constant ones write 0 there.
     */
    private byte defaultValue = 0x12;

    @Override
    public final byte[] toBytes(int version) throws IOException {
        switch (version) {
            case 1:
            case 2:
                // Keyless or constant elements get data index -1, written by the header as the
                // byte 0xFF; this must precede super.toBytes, which reads dataIndex.
                if (key == null || key.isEmpty()
                        || isConstant()) {
                    dataIndex = -1;
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(super.toBytes(version));

                byte[] bytes = value.getBytes();
                out.write(align.code);
                int fontBold = font.code;
                // Bit 7 flags bold: SYSTEM19 (0x01) in bold gives 0x81.
                fontBold |= bold ? 0b10000000 : 0x00;
                out.write(fontBold);
                out.write(color.code);

                // Version 3 writes the default-value byte and the data source code in these two
                // positions.
                out.write(0x69);
                out.write(0x00);
                // Only the low 8 bits of the length are written; getBytes uses the platform
                // default charset.
                out.write(bytes.length);
                out.write(bytes);

                return out.toByteArray();
            case 3:
                return toBytesVersion3(version);
            default:
                log.error("binaryRepresentationForVersion unexpected version", version, "using v3");
                return toBytesVersion3(version);
        }
    }

    public final boolean isConstant() {
        return (key == null || key.isEmpty()) || constant;
    }

    @Override
    protected final ElementType elementType() {
        return ElementType.WF_DISPLAY_ELEMENT_STRING;
    }

    @Override
    public final String toString() {
        return "DisplayElementString [type=string" +
                ", key=" + key +
                ", bold=" + bold +
                ", constant=" + constant +
                ", align=" + align +
                ", font=" + font +
                ", color=" + color +
                ", value=" + value +
                "]";
    }

    private byte[] toBytesVersion3(int version) throws IOException {
        // Also sets the constant flag, so isConstant stays true even if a key is assigned later,
        // and writes 255, the same 0xFF byte as -1.
        if (key == null || key.isEmpty() || isConstant()) {
            constant = true;
            dataIndex = 255;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(super.toBytes(version));

        byte[] bytes = value.getBytes();
        out.write(align.code);
        int fontBold = font.code;
        fontBold |= bold ? 0b10000000 : 0x00;
        out.write(fontBold);
        out.write(color.code);

        byte v = !isConstant() ? defaultValue : 0x00;
        out.write(v);
        out.write(dataSource.code);
        out.write(bytes.length);
        out.write(bytes);
        return out.toByteArray();
    }

    /**
     * Tries to make the value more efficient by using {@link PropertyType#VALUE_UINT8} or {@link
     * PropertyType#VALUE_DECIMAL8}.
     */
    private static byte[] encodeValue(String string) throws IOException {
        // Tries int, then float; a successful parse replaces the text, so fallback text is
        // normalized, e.g. "0300" becomes "300" and "1.050" becomes "1.05".
        Integer i = null;
        Float f = null;
        try {
            i = Integer.parseInt(string);
            string = String.valueOf(i);
        }
        catch (NumberFormatException e) {
            try {
                f = Float.parseFloat(string);
                // Only numerically exact float forms replace the text; " 12 " fails parseInt but
                // parseFloat trims, giving "12.0" and later the pair 12 and 0.
                if (new BigDecimal(string.trim()).compareTo(new BigDecimal(String.valueOf(f))) == 0) {
                    string = String.valueOf(f);
                }
            }
            catch (NumberFormatException e1) {
            }
        }
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // Values 0..255 take VALUE_UINT8 (10) plus the value, "42" giving 0x0A 0x2A; other ints
        // leave f null and fall back to text.
        if (i != null && i >= 0 && i <= 255) {
            stream.write(PropertyType.VALUE_UINT8.code);
            stream.write(i);
            log.verbose("updateDataForString WHOLE", string, i);
        }
        else if (f != null) {
            // VALUE_DECIMAL8 (11), whole part, digits after the point: "12.5" gives 0x0B 0x0C
            // 0x05.
            int[] split = splitFraction(f);
            if (split != null) {
                stream.write(PropertyType.VALUE_DECIMAL8.code);
                stream.write((byte) split[0]);
                stream.write((byte) split[1]);
                log.verbose("updateDataForString FRACTIONAL", string, Arrays.toString(split));
            }
        }
        // No compact form fits, e.g. "300", "-3" or "1.05": code 0, one length byte, then the text
        // bytes.
        if (stream.size() == 0) {
            /* byte stream */
            stream.write(PropertyType.VALUE.code);
            byte[] bytes = string.getBytes();
            stream.write(bytes.length);
            stream.write(bytes);
            log.verbose("updateDataForString STRING", string, Arrays.toString(bytes));
        }
        return stream.toByteArray();
    }

    @Override
    public ByteArrayOutputStream toPropertyBytes(PropertyType p) throws IOException {
        ByteArrayOutputStream out;
        switch (p) {
            case VALUE:
                out = new ByteArrayOutputStream();
                // The property code that follows comes from encodeValue, which may pick a compact
                // form instead of VALUE.
                out.write(dataIndex);

                out.write(encodeValue(value));
                log.verbose("updateDataForProperty data=", Arrays.toString(out.toByteArray()));
                break;
            case FRAME:
            case HIDDEN:
            case ENABLED:
            case ALIGN:
            case FONT:
            case FORMAT:
            case MASK:
            case SCROLL:
            case DELAY:
            case VALUE_UINT8:
            case VALUE_DECIMAL8:
            default:
                out = super.toPropertyBytes(p);
                break;
        }
        return out;
    }

    /**
     * Splits a value, e.g. <code>12.5</code> into an int-array with whole number and fractional
     * digits or <code>null</code> if the given value could not be split into two numbers between
     * 0 and 255.
     *
     * @param floatValue A value like <code>12.5</code>
     * @return An int-array with exactly two elements, i.e. whole number (12) and fractional digits (5)
     * or <code>null</code> if the given value could not be split
     */
    private static int[] splitFraction(float floatValue) {
        // Splits the float's decimal text, so 12.5f gives "12" and "5", while "1.0E10" fails
        // integer parsing and yields null.
        String[] parts = String.valueOf(floatValue).split("\\.");
        if (parts.length != 2) return null;
        // 1.05 is rejected because storing the integer 5 would drop the leading zero.
        if (parts[1].length() > 1 && parts[1].startsWith("0")) return null;
        try {
            int n1 = Integer.parseInt(parts[0]);
            int n2;
            if (n1 < 0 || n1 > 255) {
                return null;
            }
            n2 = Integer.parseInt(parts[1]);
            if (n2 < 0 || n2 > 255) {
                return null;
            }
            return new int[]{n1, n2};
        }
        catch (NumberFormatException e) {
            return null;
        }
    }

}
