/*
 * Produces a triangle wave that climbs by step to maxValue, then falls to minValue and repeats;
 * e.g. 0 to 12.5 by 0.5 gives 12.0, 12.5, 12.0 at the top.
 */
package unnamed;

final class Oscillator {
	final double minValue;
	final double maxValue;
	final double step;
	double current;
	boolean rising;

	Oscillator(final double minValue, final double maxValue, final double step) {
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.step = step;
		this.current = minValue;
		this.rising = true;
	}

	final double next() {
		double next;
		if (this.rising) {
			next = this.current + this.step;
			if (next > this.maxValue) {
				next = this.current - this.step;
				this.rising = false;
			}
		} else {
			next = this.current - this.step;
			if (next < this.minValue) {
				next = this.current + this.step;
				this.rising = true;
			}
		}

		this.current = next;
		return this.current;
	}
}
