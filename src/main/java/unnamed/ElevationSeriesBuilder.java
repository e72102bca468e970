/*
 * Splits the owner's samples into five series by slope: at most -2, at most 2, at most 5, at most
 * 8, and above 8. Each sample is added to its own bucket's series and, from the second sample on,
 * also to the previous sample's bucket, so neighbouring coloured segments meet. When the bucket
 * changes, a point at the baseline y is put just before the sample in the new series and just
 * after it in the old one, which closes each fill down to the baseline.
 */
package unnamed;

public final class ElevationSeriesBuilder {

    final ElevationChartView owner;

    ChartSeries seriesArray[];

    /**
     * Baseline y for those closing points; the constructor's 100000 is always replaced by the
     * argument.
     */
    float xLimit;

    public ElevationSeriesBuilder(ElevationChartView owner, float xLimit) {
        this.owner = owner;
        this.seriesArray = new ChartSeries[5];
        this.xLimit = 100000F;
        this.xLimit = xLimit;
    }

    public final ChartSeries[] buildSeries()
    {
        seriesArray[0] = new ChartSeries("");
        seriesArray[1] = new ChartSeries("");
        seriesArray[2] = new ChartSeries("");
        seriesArray[3] = new ChartSeries("");
        seriesArray[4] = new ChartSeries("");
        // Starting at -1 puts the imaginary previous sample in bucket 1, so a first sample outside
        // -2..2 gets a baseline point before it.
        float lastSlope = -1F;
        for (int i = 0; i < owner.dataPoints.length; i++)
        {
            int x = owner.dataPoints[i].distance;
            float altitude = owner.dataPoints[i].altitude;
            float slope = owner.dataPoints[i].slope;
            int previousIndex = bucketIndex(lastSlope);
            int currentIndex = bucketIndex(slope);
            int bucket;
            if (slope <= -2F)
                bucket = 0;
            else
            if (slope <= 2F)
                bucket = 1;
            else
            if (slope <= 5F)
                bucket = 2;
            else
            if (slope <= 8F)
                bucket = 3;
            else
                bucket = 4;
            // Example with slopes 1 then 6 and the second sample at x=10, scale 1: series 3 gets
            // (9.999, baseline) and (10, altitude), then series 1 gets (10, altitude) and (10.001,
            // baseline).
            if (previousIndex != currentIndex && previousIndex >= 0)
                seriesArray[bucket].add((float)(x * owner.scale - 0.001D * owner.scale), xLimit);
            seriesArray[bucket].add(x * owner.scale, altitude);
            if (i > 0)
            {
                int fromBucket = bucketIndex(lastSlope);
                int toBucket = bucketIndex(slope);
                int bucketId;
                if (lastSlope <= -2F)
                    bucketId = 0;
                else
                if (lastSlope <= 2F)
                    bucketId = 1;
                else
                if (lastSlope <= 5F)
                    bucketId = 2;
                else
                if (lastSlope <= 8F)
                    bucketId = 3;
                else
                    bucketId = 4;
                seriesArray[bucketId].add(x * owner.scale, altitude);
                if (fromBucket != toBucket && fromBucket >= 0)
                    seriesArray[bucketId].add((float)(x * owner.scale + 0.001D * owner.scale), xLimit);
            }
            lastSlope = slope;
        }
        return seriesArray;
    }

    // maps a slope to one of the five colour buckets
    private static int bucketIndex(float lastSlope)
    {

        // Bounds are inclusive, so 2.0 maps to 1 and 2.01 to 2; only NaN fails every test and
        // stays -1.
        int bucket = -1;
        if (lastSlope <= -2F)
            bucket = 0;
        else
        if (lastSlope <= 2F)
            bucket = 1;
        else
        if (lastSlope <= 5F)
            bucket = 2;
        else
        if (lastSlope <= 8F)
            bucket = 3;
        else
        if (lastSlope > 8F)
            bucket = 4;
        return bucket;
    }


}
