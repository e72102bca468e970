package unnamed;

import java.util.Arrays;
import java.util.Collection;

/**
 * Stateful accumulator for coded values, correctly handling rollover semantics.
 */
public final class CodedValueAccumulator {

	/**
	 * Masks of one to four bytes of all ones. AND-ing a difference with one wraps it to the
	 * counter's width.
	 */
	private static final Collection<Long> VALID_ROLLOVERS = Arrays.asList(0xFFL, 0xFFFFL, 0xFFFFFFL, 0xFFFFFFFFL);

	/** Most recently reported coded value. */
	long previous;

	/** Time of the first sample. */
	private long initial;

	/** Time of the most recent sample. */
	private long current;

	/** Accumulated value since the first sample. */
	long total;

	/** Most recent difference. */
	long delta;

	/** Max counter before variable rolls over automatically. */
	private final long rollover;

	/**
	 * @param init initial count
	 * @param initial millisecond clock time
	 * @param rollover transmitting device variable rollover max, MUST be in {@link #VALID_ROLLOVERS}
	 */
	public CodedValueAccumulator(final long init, final long initial, final long rollover) {

		// handle default
		long initValue = init;
		// -1 means no initial count and becomes 0. Any other negative value is rejected.
		if (initValue == -1)
			initValue = 0;
		else if (initValue < 0)
			throw new IllegalArgumentException("CodedValueAccumulator initValue cannot be negative " + initValue);

		// sanity checks
		if (!VALID_ROLLOVERS.contains(rollover))
			throw new IllegalArgumentException("CodedValueAccumulator illegal rollover  " + rollover);
		// A starting count above the mask could not have come from a counter of that width.
		if (rollover != -1 && initValue > rollover)
			throw new IllegalArgumentException("CodedValueAccumulator initValue already greater than rollover " + initValue
				+ " " + rollover);

		// set defaults for all fields
		total = 0;
		previous = initValue;
		this.initial = initial;
		current = initial;
		this.rollover = rollover;
	}

	/** @return the time elapsed between the first and the most recent sample. */
	public final long getValue() {
		return current - initial;
	}

	/**
	 * Integrate the difference between the coded value {@code current} and {@link #previous}, masked by the rollover,
	 * and record {@code newValue} as the time of this sample.
	 * @return whether the coded value changed
	 */
	public final boolean update(final long current, final long newValue) {
		// The mask turns a wraparound into a small positive step. With 0xFF, previous 250 and
		// current 4 give (4 - 250) & 0xFF = 10.
		delta = (current - previous) & rollover;
		total += delta;
		previous = current;
		// The parameter current is the coded value, while newValue is the sample time stored in
		// the field current.
		this.current = newValue;
		return delta != 0;
	}

	/** Sets the reference value and time without changing the total. */
	public final void setBaseline(final long previous, final long current) {
		// Total and delta are kept, and the next update measures its difference from this previous
		// value.
		this.previous = previous;
		this.current = current;
	}

}
