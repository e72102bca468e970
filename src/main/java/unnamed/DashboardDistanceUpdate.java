/*
 * Runnable that writes one video distance and speed into the dashboard's video column. It touches
 * views, so it must run on the thread that owns them.
 */
package unnamed;

public final class DashboardDistanceUpdate implements Runnable {
	final DashboardFragment outer;
	final Coordinate data;

	public DashboardDistanceUpdate(DashboardFragment paramDashboardFragment, Coordinate paramCoordinateWithDistance) {
	    this.outer = paramDashboardFragment;
	    this.data = paramCoordinateWithDistance;
	}

	@Override
	public final void run() {
		// Distances of 10000 m or more are shown in kilometres: 12345 becomes
		// formatDecimal(12.345f) plus " km", while 9999 stays "9999 m".
		if (this.data.distance >= 10000) this.outer.videoLength.setText(Utils.formatDecimal((float) this.data.distance / 1000) + " km");
		else this.outer.videoLength.setText(this.data.distance + " m");
		this.outer.videoSpeed.setText(this.data.speed + " km/h");
	}
}
