/*
 * Running heart-rate integrator and latest snapshot, guarded by HeartRateHelper.
 */
package unnamed;

/*package*/ final class HeartRateState {

    RateIntegrator integrator;
    HeartrateData data;
}
