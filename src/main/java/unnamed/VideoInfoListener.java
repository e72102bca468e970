/*
 * Receives the Video built by VideoInfoTask, or an error.
 */
package unnamed;

public abstract interface VideoInfoListener
{
    public abstract void onVideo(Video video);
    public abstract void onError();
}
