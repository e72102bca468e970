/*
 * Per-run data: the reference source and whether the controller owns it via GPS, the base and
 * pending curves, difference buckets ordered by integer key, counters and the latest speeds.
 */
package unnamed;

import java.util.Map;
import java.util.TreeMap;

final class CalibrationState
{
    CurveParams curve;
    final boolean fromGps;
    Speed referenceSpeed;
    Speed podSpeed;
    int roundCount = 0;
    final SmoothnessSource source;
    CurveParams pendingCurve;
    final Map<Integer, SpeedBucket> buckets = new TreeMap();
    int sampleCount = 0;
    Speed predictedSpeed;
    
    public CalibrationState(SmoothnessSource paramSmoothnessSource, boolean paramBoolean)
    {
      this.source = paramSmoothnessSource;
      this.fromGps = paramBoolean;
    }
}
