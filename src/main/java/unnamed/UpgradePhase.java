/*
 * Names the stages of a firmware upgrade, including the idle READY stage.
 */
package unnamed;

enum UpgradePhase {

    DOWNLOADING,
    FLASHING,
    INITIALIZING_FLASH,
    READY,
    RECONFIRMING_CONNECTION,
    RESTARTING
}
