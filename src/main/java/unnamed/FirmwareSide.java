/*
 * Defines three firmware side constants: A_SIDE, B_SIDE and UNKNOWN.
 */
package unnamed;

public enum FirmwareSide {
    A_SIDE,
    B_SIDE,
    UNKNOWN
}
