/*
 * Holds distance, lastMillis and a speedRange oscillating from 0 to 12.5 in steps of 0.5.
 */
package unnamed;

final class SimulatorState {
	double distance;
	long lastMillis;

	final Oscillator speedRange;

	SimulatorState() {
		this.distance = 0.0D;
		this.lastMillis = 0L;
		this.speedRange = new Oscillator(0.0D, 12.5D, 0.5D);
	}
}
