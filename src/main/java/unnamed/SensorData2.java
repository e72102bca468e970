/*
 * hasWheelRevs tells whether the counters are present; the max getters give each counter's wrap
 * point for taking differences.
 */
package unnamed;

/**
 * A packet that may carry cumulative wheel revolutions and the time of the last wheel event in
 * 1/1024 s, with the values at which each counter wraps. CrankData is its crank counterpart.
 */
public interface SensorData2 {

	long getWheelRevs();

	int getWheelRevsMax();

	int getWheelRevsTicks();

	int getWheelRevsTicksMax();

	boolean hasWheelRevs();
}
