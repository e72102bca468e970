/*
 * Serializes a single display element: toBytes writes a shared header that subclasses extend, and
 * toPropertyBytes builds a partial update for one property. Both read the inherited dataIndex, so
 * a subclass that adjusts it must do so before calling them.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Represents the element key-value of a display page.
 */
public abstract class DisplayElement extends DisplayObject {

    private static final Logger log = new Logger("DisplayElement");

    DisplayFrame frame;
    public int elementIndex;
    private boolean hidden;
    private DisplayElementGroup group = null;
    private DisplayPage page = null;

    protected abstract ElementType elementType();

    /**
     * @return A full key constructed from group key and element key if the element is part of a
     * group.
     */
    public final String getFullKey() {
        // Example: group key "stats" and element key "steps" give "stats.steps"; without a group
        // the plain key is returned.
        return group != null ? group.key + "." + key : key;
    }

    @Override
    public byte[] toBytes(int version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // Header layout: type byte, data-index byte (low 8 bits only, so -1 and 255 both become
        // 0xFF), hidden byte, then x, y, width and height cut to one byte each.
        out.write(elementType().code);
        out.write(dataIndex);
        out.write(hidden ? 0x01 : 0x00);
        for (int v : frame.toList()) {
            out.write((byte) v);
        }

        return out.toByteArray();
    }

    /**
     * Returns null for any property other than FRAME and HIDDEN; otherwise writes data index,
     * property code, then that property's payload.
     */
    public ByteArrayOutputStream toPropertyBytes(PropertyType p) throws IOException {
        ByteArrayOutputStream out = null;
        switch (p) {
            case FRAME:
                log.info("updateDataForProperty", p);
                out = new ByteArrayOutputStream();

                out.write(dataIndex);
                out.write(p.code);
                for (int v : frame.toList()) {
                    out.write((byte) v);
                }
                break;
            case HIDDEN:
                log.info("updateDataForProperty", p);
                out = new ByteArrayOutputStream();

                out.write(dataIndex);
                out.write(p.code);
                out.write(hidden ? 0x01 : 0x00);
                break;
            case ENABLED:
            case ALIGN:
            case FONT:
            case FORMAT:
            case MASK:
            case SCROLL:
            case DELAY:
            case VALUE:
            default:
                break;
        }

        return out;
    }
}
