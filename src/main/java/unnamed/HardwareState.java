package unnamed;

public enum HardwareState {

  HARDWARE_READY,
  HARDWARE_NOT_SUPPORTED,
  HARDWARE_NOT_ENABLED;

  /**
   * Only HARDWARE_READY counts as ready. Not supported and not enabled both return false.
   */
  public final boolean isReady() {
    return this == HARDWARE_READY;
  }
}
