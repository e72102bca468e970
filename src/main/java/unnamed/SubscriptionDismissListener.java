/*
 * Calls the owner's callback onClose on every dismissal, including a cancel, since Dialog.cancel
 * also dismisses.
 */
package unnamed;

import android.content.DialogInterface;

public final class SubscriptionDismissListener implements DialogInterface.OnDismissListener {
    final SubscriptionDialog owner;

    public SubscriptionDismissListener(SubscriptionDialog subscriptiondialog)
    {
        owner = subscriptiondialog;
    }

    public final void onDismiss(DialogInterface dialoginterface)
    {
        owner.callback.onClose();
    }
}
