package unnamed;

/**
 * Bound of a range.
 */
public enum RangeBound { MIN, MAX }
