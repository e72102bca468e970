/*
 * Runnable that writes one slope value, formatted by Utils.formatDecimal with a percent sign, into
 * the dashboard's video slope field. It must run on the thread that owns the views.
 */
package unnamed;

public final class DashboardSlopeUpdate implements Runnable {
	final DashboardFragment outer;
	final float slope;

	public DashboardSlopeUpdate(DashboardFragment paramDashboardFragment, float paramFloat) {
	    this.outer = paramDashboardFragment;
	    this.slope = paramFloat;
	}

	@Override
	public final void run() {
		this.outer.videoSlope.setText(Utils.formatDecimal(this.slope) + "%");
	}
}
