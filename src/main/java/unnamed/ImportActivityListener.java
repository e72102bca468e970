/*
 * Three outcomes of ImportActivityTask: imported, rejected with timestamp, or other error.
 */
package unnamed;

public abstract interface ImportActivityListener
{
    public abstract void onImported(String activityId, long timestamp);
    public abstract void onError();
    public abstract void onImportFailed(long timestamp);
}
