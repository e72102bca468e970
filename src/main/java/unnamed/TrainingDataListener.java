/*
 * Receives TrainingDataTask's parsed arrays and lookup maps, or onError when loading fails.
 */
package unnamed;

import java.util.HashMap;

public abstract interface TrainingDataListener
{
    public abstract void onLoaded(Coordinate[] coords, Sample[] samples, HashMap<Integer, Long> coordKeys, HashMap<Long, Integer> coordIndexes, HashMap<Long, Integer> sampleIndexes);

    public abstract void onError();
}
