/*
 * Turns chart touch events into one-finger panning and taps on the zoom button strip. The
 * constructor takes the renderer from the chart and creates a PanHandler only when panning is
 * enabled. onTouch records the touch point on each down and move, passes each move's start and end
 * points to the PanHandler, and returns whether the event is consumed.
 */
package unnamed;

import android.graphics.RectF;
import android.view.MotionEvent;

import org.achartengine.GraphicalView;

public final class PanTouchListener implements TouchListener {

	/* ============================= Constants ============================== */

	/* =============================== Fields =============================== */
	
	private GraphicalView chartView;
	
	private RectF zoomRect = new RectF();
	
	private ChartRenderer mode;
	
	private PanHandler panHelper;
	
	private float lastX;
	
	private float lastY;

	/* =============================== Setup ================================ */
	
	public PanTouchListener(GraphicalView chartView, Chart xyChart) {
		this.chartView = chartView;
		this.zoomRect = this.chartView.getZoomRectangle();

		// Any Chart that is not an AxisChart is cast to CircularChart, so other chart types throw
		// ClassCastException here.
		if (xyChart instanceof AxisChart) {
			mode = ((AxisChart)xyChart).getRenderer();
		}
		else {
			mode = ((CircularChart)xyChart).getRenderer();
		}
		
		// Otherwise panHelper stays null, and onTouch calls it only after checking the same flag.
		if (mode.isPanEnabled()) {
			this.panHelper = new PanHandler(xyChart);
		}
	}
	
	/* ======================= Get / Set / Is / Has ========================= */

	/* ============================= Middle ================================= */

	@Override public boolean onTouch(MotionEvent event) {
		final int action = event.getAction();
		if (mode != null && action == MotionEvent.ACTION_MOVE) {
			// A move is ignored while both stored coordinates are negative.
			if (lastX < 0 && lastY < 0) {
				return !mode.touchPassThrough;
			}
			final float x = event.getX();
			final float y = event.getY();

			if (mode.isPanEnabled()) {
				panHelper.pan(lastX, lastY, x, y);
			}
			lastX = x;
			lastY = y;
			chartView.d();
			return true;
		}
		else if (action == MotionEvent.ACTION_DOWN) {
			lastX = event.getX();
			lastY = event.getY();
			
			// The zoom rectangle is split into equal thirds. For example, with left 0 and width
			// 90, a tap at x 20 calls a, x 50 calls b and x 70 calls c.
			if (mode != null && mode.isZoomEnabled() && zoomRect.contains(lastX, lastY)) {
				// tap on one of the three zoom buttons
				if (lastX < zoomRect.left + (zoomRect.width() / 3)) {
					chartView.a();
				}
				else if (lastX < (zoomRect.left + zoomRect.width() * 2 / 3)) {
					chartView.b();
				}
				else {
					chartView.c();
				}
				return true;
			}
		}
		else if (action == MotionEvent.ACTION_UP) {
			lastX = 0;
			lastY = 0;
		}
		// Other events are consumed unless the renderer's touchPassThrough is set.
		return !mode.touchPassThrough;
	}

	/* ============================= Helpers ================================ */

	/* ========================== Init / Destroy ============================ */

	/* =========================== Inner Classes ============================ */

}
