/*
 * Time base for a rate value, per minute or per second, used by RateIntegrator.
 */
package unnamed;

public enum RateUnit {
    PER_MINUTE,
    PER_SECOND
}
