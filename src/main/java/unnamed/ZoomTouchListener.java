/*
 * Handles chart touches like PanTouchListener and adds two-finger pinch zoom. On a move with a
 * second pointer, it compares the current and previous finger spans, classifies the gesture as
 * horizontal, vertical or diagonal from each finger's slope, and gives the span ratio to a
 * ZoomHandler for that axis. With one pointer, it pans through PanHandler. Down events record the
 * first pointer and check the zoom button strip. Up events reset the stored points, and a
 * pointer-up marks them negative so that the next move is skipped.
 */
package unnamed;

import android.graphics.RectF;
import android.view.MotionEvent;

import org.achartengine.GraphicalView;

public final class ZoomTouchListener implements TouchListener {

	/* ============================= Constants ============================== */

	/* =============================== Fields =============================== */
	
	private GraphicalView chartView;
	
	private RectF zoomRect = new RectF();
	
	private ChartRenderer mode;
	
	private PanHandler panHelper;
	
	private ZoomHandler zoomHelper;
	
	private float lastX;
	
	private float lastY;
	
	private float prevX2;
	
	private float prevY2;

	/* =============================== Setup ================================ */
	
	public ZoomTouchListener(GraphicalView chartView, Chart xyChart) {
		this.chartView = chartView;
		this.zoomRect = this.chartView.getZoomRectangle();

		if (xyChart instanceof AxisChart) {
			mode = ((AxisChart)xyChart).getRenderer();			
		}
		else {
			mode = ((CircularChart)xyChart).getRenderer();
		}
		
		if (mode.isPanEnabled()) {
			this.panHelper = new PanHandler(xyChart);
		}
		if (mode.isZoomEnabled()) { // if zoom enabled
			// Created only when zooming is enabled, and applyZoom is reached only under the same
			// check. zoomRate is overwritten before each apply.
			this.zoomHelper = new ZoomHandler(xyChart, true, 1.0f);
		}
	}
	
	/* ======================= Get / Set / Is / Has ========================= */

	/* ============================= Middle ================================= */

	@Override public boolean onTouch(MotionEvent event) {
		final int action = event.getAction();
		if (mode != null && action == MotionEvent.ACTION_MOVE) {
			// Both coordinates are -1 after a pointer-up, so the first move after a finger lifts
			// is ignored.
			if (lastX < 0 && lastY < 0) {
				return !mode.touchPassThrough;
			}
			final float x = event.getX(0);
			final float y = event.getY(0);
			
			// A pinch needs a second pointer and zooming enabled. Otherwise a pan-enabled chart
			// pans with the first pointer.
			if (event.getPointerCount() > 1
					&& (prevX2 >= 0 || prevY2 >= 0)
					&& mode.isZoomEnabled()) { 
				// 2 pointer pinch
				
				final float x2 = event.getX(1);
				final float y2 = event.getY(1);
				
				final float dx = Math.abs(x - x2); // current span in x
				final float dy = Math.abs(y - y2); // current span in y
				
				final float pdx = Math.abs(lastX - prevX2); // previous span in x
				final float pdy = Math.abs(lastY - prevY2); // previous span in y
				
				// Float division never throws. A purely vertical move gives Infinity and counts as
				// vertical, and no movement gives NaN, which fails both tests and falls to the
				// diagonal branch.
				final float len1Slope = Math.abs(y - lastY) / Math.abs(x - lastX);
				final float len2Slope = Math.abs(y2 - prevY2) / Math.abs(x2 - prevX2);
				
				// A finger moving 10 px across and 2 px down has slope 0.2. Axis 1 is chosen only
				// if both fingers are at or below 0.25, and axis 2 only if both are at or above
				// 3.73.
				if (len1Slope <= 0.25 && len2Slope <= 0.25) {
					// going left/right
					applyZoom(dx / pdx, 1);
				}
				else if (len1Slope >= 3.73 && len2Slope >= 3.73) {
					// going up/down
					applyZoom(dy / pdy, 2);
				}
				else {
					// diagonal
					final float xDist = Math.abs(x - lastX);
					final float yDist = Math.abs(y - lastY);
					// A diagonal pinch uses the span ratio along whichever axis the first finger
					// moved more on, and passes axis 0 in both cases.
					if (xDist >= yDist) {
						applyZoom(dx / pdx, 0);
					}
					else {
						applyZoom(dy / pdy, 0);
					}
				}
				prevX2 = x2;
				prevY2 = y2;
			}
			else if (mode.isPanEnabled()) {
				// 1 pointer pan
				panHelper.pan(lastX, lastY, x, y);
				
				prevX2 = 0;
				prevY2 = 0;
			}
			lastX = x;
			lastY = y;
			chartView.d();
			return true;
		}
		else if (action == MotionEvent.ACTION_DOWN) {
			lastX = event.getX(0);
			lastY = event.getY(0);
			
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
		else if (action == MotionEvent.ACTION_UP
				|| action == MotionEvent.ACTION_POINTER_UP) {
			lastX = 0;
			lastY = 0;
			prevX2 = 0;
			prevY2 = 0;
			
			// When one of several fingers lifts, lastX and lastY are left at -1, which the move
			// check skips. A full ACTION_UP leaves them at 0.
			if (action == MotionEvent.ACTION_POINTER_UP) {
				lastX = -1;
				lastY = -1;
			}
		}
		return !mode.touchPassThrough;
	}

	/* ============================= Helpers ================================ */
	
	private void applyZoom(float factor, int axis) {
		// For example, a span ratio of 1.05 zooms by 1.05, while 1.3 clamps to 1.1. A zero
		// previous span gives Infinity, which clamps to 1.1, or NaN, which fails the test below,
		// so neither is applied.
		factor = Math.min(Math.max(factor, 0.9f), 1.1f);
		if (factor > 0.9 && factor < 1.1) {
			// factors clamped to the bounds are skipped
			zoomHelper.zoomRate = factor;
			zoomHelper.apply(axis);
		}
	}

	/* ========================== Init / Destroy ============================ */

	/* =========================== Inner Classes ============================ */

}
