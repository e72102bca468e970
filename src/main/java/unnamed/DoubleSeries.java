/*
 * Growable list of doubles carrying a capacity that this class never enforces.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class DoubleSeries {
	public final List<Double> values = new ArrayList<Double>();
	public final int capacity;

	public DoubleSeries() {
		this.capacity = Integer.MAX_VALUE;
	}

	/**
	 * The flag's value is ignored; this constructor only sets capacity to 50.
	 */
	public DoubleSeries(byte flag) {
		this.capacity = 50;
	}
}
