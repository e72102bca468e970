package unnamed;

/**
 * Single-getter interface that returns a SpeedSample.
 */
public interface SmoothnessSource
{
    SpeedSample getSmoothnessData();
}
