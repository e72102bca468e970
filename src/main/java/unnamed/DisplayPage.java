package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class DisplayPage extends DisplayObject {

    private static final Logger log = new Logger("DisplayPage");
    private DisplayButtonConfig pageData = new DisplayButtonConfig();
    private Map<String, String> stringMap = new HashMap<>();
    private List<DisplayElement> elements = new ArrayList<>();
    private boolean locked;
    int sourceIndex;
    String label;
    DataSource dataSource2;
    public int pageIndex = 0x00;

    @Override
    public final byte[] toBytes(int version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Uses the flattened list, so the element count and the elements written both include
        // group children instead of groups.
        List<DisplayElement> elements = getElements();

        out.write(ElementType.WF_DISPLAY_ELEMENT_PAGE.code); // code
        out.write(dataIndex); //dataIndex
        out.write(locked ? 0x01 : 0x00);//+locked
        /*
         * +numElements
         * Number of display elements, with grouped elements expanded.
         */
        out.write(elements.size());
        // Version 3 and later add the data source and source index to the header, so dataSource2
        // must be set for them.
        if (version >= 3) {
            out.write(dataSource2.code); // data source
            out.write(this.sourceIndex); // source index
        }
        // Each element's bytes follow directly, with no length or separator between them.
        for (DisplayElement e : elements) {
            out.write(e.toBytes(version));
        }
        return out.toByteArray();
    }

    /**
     * The elements list can contain {@link DisplayElementGroup}'s which need to be expanded to get
     * the real element list.
     *
     * @return A flat list of elements.
     */
    public final List<DisplayElement> getElements() {
        // Expands only one level: a group's children are added in order, as they are.
        List<DisplayElement> flat = new ArrayList<>();
        for (DisplayElement element : elements) {
            if (element instanceof DisplayElementGroup) {
                flat.addAll(((DisplayElementGroup) element).elements);
            }
            else {
                flat.add(element);
            }
        }
        return flat;
    }

    @Override
    public final String toString() {
        return "DisplayPage [pageIndex=" + pageIndex + "]";
    }

}
