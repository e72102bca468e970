/*
 * Stand-in for achartengine's chart view (the chart renderer isn't rebuilt): a plain view that holds
 * its painter and counts the repaints asked of it.
 */
package org.achartengine;

import android.content.Context;
import android.view.View;

import unnamed.ChartPainter;

/**
 * No onDraw here, unlike achartengine's view, so no chart is painted; only the background colour
 * shows.
 */
public class GraphicalView extends View {
    public final ChartPainter painter;
    public int repaints;

    public GraphicalView(Context context, ChartPainter painter) {
        super(context);
        this.painter = painter;
        setBackgroundColor(painter.renderer.backgroundColor);
    }

    /** repaint */
    public void d() {
        repaints++;
        postInvalidate();
    }

    public void redraw() {
        d();
    }
}
