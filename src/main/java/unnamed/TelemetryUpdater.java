/*
 * Copies one snapshot of a training session into the presentation's text views and moves the
 * position visualizer. It must run on the UI thread.
 */
package unnamed;

public final class TelemetryUpdater implements Runnable {
    final PresentationController controller;
    final TrainingSession2 session;
    final float multiplier;

    public TelemetryUpdater(PresentationController controller, TrainingSession2 session, float multiplier) {
        this.controller = controller;
        this.session = session;
        this.multiplier = multiplier;
    }

    @Override
    public final void run() {
        controller.timeView.setText(Utils.formatDuration(this.session.getElapsedSeconds(), ":"));
        // Shown as "X " followed by the float's default string, for example "X 1.5".
        controller.scaleView.setText("X " + this.multiplier);
        TrainingValues record = this.session.activity;

        // Without an activity record, only time, scale and position are updated. Distance and the
        // value fields keep their previous text.
        if (record != null) {
            // -1 means no distance, and the old text is kept.
            if (this.session.distance != -1) {
                // From 10000 m upward the value is shown in km. For example, 12345 is passed to
                // formatDecimal as 12.345, while 9999 is shown as "9999 m".
                if (this.session.distance >= 10000) {
                    controller.distanceView.setText(Utils.formatDecimal(this.session.distance / 1000.0f) + " km");
                } else {
                    controller.distanceView.setText(this.session.distance + " m");
                }
            }

            // A value of -1 replaces the text with "--" instead of keeping the old one, unlike the
            // session distance above.
            if (record.distance != -1.0f) {
                controller.speedView.setText(Utils.formatDecimal(record.distance) + " km/h");
            } else {
                controller.speedView.setText("--");
            }

            // The value is truncated to an int before display, so 199.9 is shown as "199 w".
            if (record.gear != -1) {
                controller.powerView.setText(((int) record.gear) + " w");
            } else {
                controller.powerView.setText("--");
            }

            // heartRateView may be null, and a -1 value leaves its previous text in place.
            if ((record.speed != -1.0f) && (controller.heartRateView != null)) {
                controller.heartRateView.setText(Utils.formatDecimal(record.speed) + " %");
            }
        }

        // lapDistance is passed unchanged to setPosition, which takes values from -50 to 50 and
        // clamps the resulting offset to the parent's width.
        controller.positionVisualizer.setPosition(this.session.lapDistance);
    }
}
