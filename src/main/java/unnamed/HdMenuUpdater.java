/*
 * Makes the HD menu item visible and makes its icon and title match the current HD state. It must
 * run on the UI thread.
 */
package unnamed;

final class HdMenuUpdater implements Runnable {
    final HdMenuController controller;

    HdMenuUpdater(HdMenuController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        this.controller.hdMenuItem.setVisible(true);

        // Changes the item only when HD is off. Otherwise it keeps whatever icon and title it
        // already has.
        if (!this.controller.hdEnabled) {
            this.controller.hdMenuItem.setIcon(DrawableResources.ic_menu_hd_off);
            this.controller.hdMenuItem.setTitle("HD is off");
        }
    }
}
