/*
 * Receives the user's country from StorageRegionTask, or an error.
 */
package unnamed;

public abstract interface StorageRegionListener
{
    public abstract void onCountry(String country);
    public abstract void onError();
}
