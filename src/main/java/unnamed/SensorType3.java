/*
 * Sensor and device kinds: bike power, speed, cadence, combined speed-cadence, footpod, heart rate
 * and display.
 */
package unnamed;

public enum SensorType3 {

  BIKE_POWER,
  BIKE_SPEED,
  BIKE_CADENCE,
  BIKE_SPEED_CADENCE,
  FOOTPOD,
  HEARTRATE,
  DISPLAY
}
