/*
 * Latest crank snapshot and its integrator, guarded by CrankSpeedHelper's lock on this object.
 */
package unnamed;

final class CrankSpeedState {

	CrankRevsData crankData;

	RateIntegrator revolutions;

	final CrankSpeedHelper owner;

	CrankSpeedState(final CrankSpeedHelper owner) {
		this.owner = owner;
	}

}
