/*
 * Holds child elements under a shared key and has no serialized form of its own, since toBytes
 * yields null; DisplayPage.getElements replaces a group with its children before a page is
 * written.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class DisplayElementGroup extends DisplayElement {

    private static final Logger log = new Logger("DisplayElementGroup");
    List<DisplayElement> elements = new ArrayList<>();

    @Override
    public final byte[] toBytes(int version) {
        return null;
    }

    @Override
    public final String toString() {
        return "DisplayElementGroup [type=group"
                + ", elements=" + elements
                + ", key=" + key
                + ", frame=" + frame.toList()
                + "]";
    }

    @Override
    protected final ElementType elementType() {
        return ElementType.WF_DISPLAY_ELEMENT_INVALID;
    }

}
