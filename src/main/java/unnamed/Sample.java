/*
 * Immutable route point: distance is in whole metres, while altitude, video position and slope are
 * floats.
 */
package unnamed;

/**
 * One section of a video's route (training data "sections"): distance in metres, elevation, position
 * in the video in seconds, and the slope in percent.
 */
public final class Sample {
    public final int distance;
    public final float altitude;
    public final float position;
    /**
     * In percent, so 5.0 means 5 m of climb per 100 m.
     */
    public final float slope;

    public Sample(int distance, float altitude, float position, float slope) {
        this.distance = distance;
        this.altitude = altitude;
        this.position = position;
        this.slope = slope;
    }
}
