/*
 * Receives the array from RetrieveMissingTask, or an error with no detail.
 */
package unnamed;

import org.json.JSONArray;

public abstract interface MissingActivitiesListener
{
    public abstract void onRetrieved(JSONArray activities);
    public abstract void onError();
}
