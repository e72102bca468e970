/*
 * Lists the three stack kinds; each carries a label equal to its constant name.
 */
package unnamed;

public enum ConnectorType {
  BTLE("BTLE"),
  ANT("ANT"),
  SIM("SIM");

  public final String label;

  private ConnectorType(final String label) {
    this.label = label;
  }
}
