/*
 * Workout features; Workout keeps an enabled and a requested flag for each.
 */
package unnamed;

public enum FeatureType {
	FEATURE_CADENCE,
	FEATURE_CALORIE,
	FEATURE_DISTANCE,
	FEATURE_HEART_RATE,
	FEATURE_POWER,
	FEATURE_SLOPE,
	FEATURE_SPEED,
	FEATURE_PERCENTAGE_COMPLETE;
}
