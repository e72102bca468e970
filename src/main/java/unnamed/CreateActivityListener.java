/*
 * Receives CreateActivityTask's outcome: the reply with both times, or the start time on failure.
 */
package unnamed;

import org.json.JSONObject;

public abstract interface CreateActivityListener
{
    public abstract void onCreated(JSONObject json, long startTime, long endTime);
    public abstract void onError(long startTime);
}
