/*
 * Hides the presentation's message view and drops its pending message, as a Runnable meant to be
 * posted for later execution.
 */
package unnamed;

import android.view.View;

public final class ClearMessageRunnable implements Runnable {
    final PresentationController controller;

    public ClearMessageRunnable(PresentationController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.pendingMessage = null;
        this.controller.messageView.setVisibility(View.GONE);
    }
}
