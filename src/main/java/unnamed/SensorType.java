/*
 * The three sensor measurements: speed, cadence and power.
 */
package unnamed;

public enum SensorType {
	SPEED,
	CADENCE,
	POWER;
}
