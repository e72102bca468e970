/*
 * Holds one button's press phase together with a 100 ms polling timer that turns elapsed time into
 * press notifications for the controller. Each tick reads and writes the shared phase field
 * through the outer instance. PRESSED becomes PRESSED_COMPLETE with a LONG notification, and
 * RELEASED_WAITING_FOR_DOUBLE becomes RELEASED_READY with a SINGLE notification. The timer then
 * stops.
 */
package unnamed;

final class ButtonState {
    ButtonPhase phase;
    final boolean doubleTapEnabled;
    final String label;
    final ButtonPosition buttonId;
    final RflktDisplayController controller;
    final PeriodicTask timer;

    ButtonState(RflktDisplayController controller, ButtonPosition buttonId, boolean doubleTapEnabled) {
        this.controller = controller;
        // Polls every 100 ms: a press held for 2000 ms is a long press, a release not followed
        // by another press within 500 ms is a single press.
        this.timer = new PeriodicTask(100) {
            @Override
            protected final void onTick() {
                switch (ButtonState.this.phase) {
                    case PRESSED: 
                        final long millis = ButtonState.this.timer.getElapsedMillis();
                        // The phase changes before the notification goes out and the timer stops,
                        // so one held press yields one LONG report.
                        if (millis >= 2000L) {
                            RflktDisplayController.log.info(ButtonState.this.label, "timeout in", ButtonState.this.phase);
                            ButtonState.this.phase = ButtonPhase.PRESSED_COMPLETE;
                            ButtonState.this.controller.notifyButtonPressed(ButtonState.this.buttonId, DataType.LONG);
                            ButtonState.this.timer.stop();
                            break;
                        }
                        break;
                    // Nothing is pending once released and settled, so the tick only stops
                    // polling.
                    case RELEASED_READY: {
                        ButtonState.this.timer.stop();
                        break;
                    }
                    case RELEASED_WAITING_FOR_DOUBLE: {
                        final long millis2 = ButtonState.this.timer.getElapsedMillis();
                        // If the phase is still waiting when 500 ms have passed, the release
                        // counts as a single press. The button settles back to RELEASED_READY and
                        // SINGLE is sent once.
                        if (millis2 >= 500L) {
                            RflktDisplayController.log.info(ButtonState.this.label, "timeout in", ButtonState.this.phase);
                            ButtonState.this.phase = ButtonPhase.RELEASED_READY;
                            ButtonState.this.controller.notifyButtonPressed(ButtonState.this.buttonId, DataType.SINGLE);
                            ButtonState.this.timer.stop();
                            break;
                        }
                        break;
                    }
                }
            }
        };
        // Starts idle, so a tick before any press simply stops the timer.
        this.phase = ButtonPhase.RELEASED_READY;
        this.buttonId = buttonId;
        // Used as the tag on the timeout log lines.
        this.label = "Button-" + buttonId;
        this.doubleTapEnabled = doubleTapEnabled;
    }
}
