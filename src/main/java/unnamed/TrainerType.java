/*
 * Trainer kinds; DeviceConnectionFragment keeps one as its deviceType.
 */
package unnamed;

public enum TrainerType {

    NONE,
    FOOTPOD,
    ICONSOLE,
    BH,
    KETTLER;
}
