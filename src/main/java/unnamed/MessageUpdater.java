/*
 * Shows a text in the presentation's message view. It can also hide the text again after a fixed
 * delay.
 */
package unnamed;

import android.os.Handler;
import android.view.View;

public final class MessageUpdater implements Runnable {
    final PresentationController controller;
    final String message;
    final boolean hideAfterDelay;

    public MessageUpdater(PresentationController controller, String message, boolean hideAfterDelay) {
        this.controller = controller;
        this.message = message;
        this.hideAfterDelay = hideAfterDelay;
    }

    @Override
    public final void run() {
        controller.messageView.setVisibility(View.VISIBLE);
        controller.messageView.setText(this.message);

        // When hideAfterDelay is set, the message is treated as consumed. The delayed hide uses a
        // Handler created here, so it is tied to the looper of the thread that runs this Runnable,
        // and that thread must have one.
        if (this.hideAfterDelay) {
            controller.pendingMessage = null;
            // 3000 ms later the view is hidden whatever text it holds at that point.
            new Handler().postDelayed(new Runnable() {
                @Override
                public final void run() {
                    controller.messageView.setVisibility(View.GONE);
                }
            }, 3000);
        }
    }
}
