package unnamed;

import android.text.Html;

/**
 * Runnable that copies one snapshot of lap and sensor values into the user column of a
 * DashboardFragment, treating -1 as the marker for a missing value.
 */
public final class DashboardMetricsUpdate implements Runnable {
	final DashboardFragment outer;
	final TrainingSession2 lapInfo;
	final TrainingValues sensorData;

	public DashboardMetricsUpdate(DashboardFragment dashboardFragment, TrainingSession2 trainingSession, TrainingValues trainingValues) {
		this.outer = dashboardFragment;
		this.lapInfo = trainingSession;
		this.sensorData = trainingValues;
	}

	@Override
	public final void run() {

		// distance
		if (this.lapInfo.distance != -1) {
			if (this.lapInfo.distance >= 10000) this.outer.userLength.setText(Utils.formatDecimal((float) this.lapInfo.distance / 1000) + " km");
			else this.outer.userLength.setText(this.lapInfo.distance + " m");
		}

		// HR
		if (this.sensorData.heartRate >= 0) this.outer.userHeartRate.setText(this.sensorData.heartRate + " bpm");
		else if (this.sensorData.heartRate == -2) this.outer.userHeartRate.setText("? bpm");
		else this.outer.userHeartRate.setText("--");

		// bike metrics
		if (this.sensorData.resistance != -1) this.outer.userCadence.setText(this.sensorData.resistance + " " + this.outer.cadenceUnit);
		else this.outer.userCadence.setText("--");
		// The slope field is written only when sensorData.speed is not -1.
		if (this.sensorData.speed != -1) this.outer.userSlope.setText(Utils.formatDecimal(this.sensorData.speed) + " %");
		// The pace text from formatPace is parsed as HTML, so any markup in it is rendered. The
		// check is on sensorData.distance, not on lapInfo.
		if (this.sensorData.distance != -1) this.outer.userSpeed.setText(Html.fromHtml(this.lapInfo.formatPace() + this.outer.speedUnit));
		else this.outer.userSpeed.setText("--");
		// The (int) cast drops any fraction, so 245.7 would show as "245 w".
		if (this.sensorData.gear != -1) this.outer.userPower.setText((int) this.sensorData.gear + " w");
		else this.outer.userPower.setText("--");
	}
}
