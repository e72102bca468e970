/*
 * Holds an element's position and size; toList returns x, y, width and height in that order, and
 * DisplayElement writes each as one byte.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class DisplayFrame {

    private static final Logger log = new Logger("DisplayFrame");
    private int x;
    private int y;
    private int width;
    private int height;

    public final List<Integer> toList() {
        List<Integer> list = new ArrayList<>();
        list.add(x);
        list.add(y);
        list.add(width);
        list.add(height);
        return list;
    }

    @Override
    public final String toString() {
        return "DisplayFrame [x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + "]";
    }

}
