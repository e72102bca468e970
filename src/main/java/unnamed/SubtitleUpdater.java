/*
 * Shows a subtitle text and copies it to the secondary text view and the overlay controller. It
 * must run on the UI thread.
 */
package unnamed;

import android.view.View;

public final class SubtitleUpdater implements Runnable {
    final PresentationController controller;
    final String text;

    public SubtitleUpdater(PresentationController controller, String text) {
        this.controller = controller;
        this.text = text;
    }

    @Override
    public final void run() {
        // Reveals the subtitle view only if it is GONE. A view that is INVISIBLE stays invisible
        // while its text still changes.
        if (this.controller.subtitleView.getVisibility() == View.GONE) {
            this.controller.subtitleView.setVisibility(View.VISIBLE);
        }

        this.controller.subtitleView.setText(this.text);
        this.controller.secondaryTextView.setText(this.text);
        // overlayController starts as null in PresentationController, so it must be assigned
        // before this runs.
        this.controller.overlayController.setValue(this.text);
    }
}
