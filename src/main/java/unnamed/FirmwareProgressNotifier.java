/*
 * Reports a firmware update's upload progress, flash progress and failure to the host's listeners.
 * It does this by posting runnables on the owner's callback handler. Each progress stream
 * remembers its last value and skips a repeat unless force is set, while a failure is always
 * posted.
 */
package unnamed;

import java.util.Collection;

final class FirmwareProgressNotifier {
    /**
     * Starts at -1 so that the first report, even 0, passes the change check; volatile makes the
     * last value visible across threads.
     */
    private volatile int flashProgress;
    final FirmwareControlPointManager owner;
    private volatile int uploadProgress;

    public FirmwareProgressNotifier(FirmwareControlPointManager owner) {
        this.owner = owner;
        this.uploadProgress = -1;
        this.flashProgress = -1;
    }

    final void notifyUploadProgress(final int progress, final boolean force) {
        if (this.uploadProgress != progress || force) {
            // Only multiples of 5 are logged (45 is, 47 is not), but every changed value is stored
            // and posted.
            if (progress % 5 == 0) {
                FirmwareControlPointManager.LOG.debug(
                        new Object[]{"notifyFirmwareDownloadProgressChanged", Integer.valueOf(progress), Boolean.valueOf(force)});
            }
            this.uploadProgress = progress;
            // The listener collection is fetched once here, and the runnable iterates that same
            // reference.
            final Collection<Object> l = FirmwareProgressNotifier.this.owner.host.getListeners();
            if (!l.isEmpty()) {
                FirmwareProgressNotifier.this.owner.callbackHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                for (Object listener : l) {
                                }
                            }
                        });
            }
        }
    }

    final void notifyFlashProgress(final int progress, final boolean force) {
        if (this.flashProgress != progress || force) {
            if (progress % 5 == 0) {
                FirmwareControlPointManager.LOG.debug(
                        new Object[]{"notifyFirmwareFlashProgressChanged", Integer.valueOf(progress), Boolean.valueOf(force)});
            }
            this.flashProgress = progress;
            final Collection<Object> l = FirmwareProgressNotifier.this.owner.host.getListeners();
            if (!l.isEmpty()) {
                FirmwareProgressNotifier.this.owner.callbackHandler.post(
                        new Runnable() {
                            @Override
                            public void run() {
                                for (Object listener : l) {
                                }
                            }
                        });
            }
        }
    }

    final void notifyUpgradeFailed(final FirmwareUpgradeResult result) {
        // Failures have no repeat check, so every call logs and posts.
        FirmwareControlPointManager.LOG.debug(new Object[]{"notifyFirmwareUpgradeFailed", result});
        final Collection<Object> l = FirmwareProgressNotifier.this.owner.host.getListeners();
        if (!l.isEmpty()) {
            FirmwareProgressNotifier.this.owner.callbackHandler.post(
                    new Runnable() {
                        @Override
                        public void run() {
                            for (Object listener : l) {
                            }
                        }
                    });
        }
    }
}
