/*
 * Collects speed differences for one integer speed key and reports their trimmed mean once enough
 * are present.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

final class SpeedBucket
{
    final int key;
    final double speed;
    final DoubleSeries samples = new DoubleSeries();
    
    SpeedBucket(int paramInt)
    {
      this.key = paramInt;
      // The key is also converted to m/s with `Speed.toMetersPerSecond`.
      this.speed = Speed.toMetersPerSecond(this.key);
    }
    
    /**
     * Returns null below 20 values. Otherwise it sorts a copy, drops the 5 lowest and 5 highest
     * values and averages the rest; for example, 20 values leave 10 to average.
     */
    final Double trimmedMean()
    {
      Double localObject = null;
      List<Double> localArrayList1;
      if (this.samples.values.size() >= 20)
      {
        localArrayList1 = new ArrayList<>(this.samples.values);
        Collections.sort(localArrayList1);
        for (int i = 0; i < 5; i++) {
          localArrayList1.remove(0);
        }
        for (int j = 0; j < 5; j++) {
          localArrayList1.remove(-1 + localArrayList1.size());
        }
      }
      else
      {
        localArrayList1 = null;
      }
      if (localArrayList1 != null)
      {
        double d = 0.0D;
        for (Double localValue : localArrayList1) {
          d = localValue + d;
        }
        localObject = Double.valueOf(d / localArrayList1.size());
      }
      return localObject;
    }
}
