/*
 * Plain holder for a view, a tag, a parent group and a selected flag; the byte constructor ignores
 * its argument.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

public final class ViewHolder
{

    private ViewHolder()
    {
    }

    public ViewHolder(byte unused)
    {
        this();
    }

    public View view;
    public Object tag;
    public ViewGroup viewGroup;
    public boolean selected;

}
