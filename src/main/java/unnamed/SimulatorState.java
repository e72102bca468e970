package unnamed;

final class SimulatorState {
	double speed;
	long timestamp;

	final Oscillator oscillator;

	SimulatorState() {
		this.speed = 0.0D;
		this.timestamp = 0L;
		// The first call returns 0.5; after that, values cycle between 0.0 and 12.5.
		this.oscillator = new Oscillator(0.0D, 12.5D, 0.5D);
	}
}
