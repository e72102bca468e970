package unnamed;

/** Holds a current value together with the value it replaced. */
final class ValueSlot<T> {
	T value;
	private T previous;

	/** The byte argument is ignored, as in TrainerState, which builds every slot with it. */
	ValueSlot(byte b) {
	}

	/** Moves the current value into the previous slot and clears it. */
	void retire() {
		// Order matters: the value is copied before it is cleared, otherwise the replaced value
		// would be lost.
		previous = value;
		value = null;
	}
}
