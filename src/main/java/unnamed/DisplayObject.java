package unnamed;

import java.io.IOException;

/**
 * Shared state of pages and elements; dataIndex is the byte written right after each type code.
 */
public abstract class DisplayObject {

    private static final Logger log = new Logger("DisplayObject");
    int dataIndex;
    String key;
    DataSource dataSource = DataSource.WF_DISPLAY_DATA_SOURCE_DEFAULT;

    /**
     * Serializes this object for the given format version.
     */
    public abstract byte[] toBytes(int version) throws IOException;

}
