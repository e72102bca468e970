package unnamed;

/**
 * Two methods: onStatus takes a CrankRevsListener, and getStatus returns CrankRevsData.
 */
public interface StatusListener
{
    void onStatus(CrankRevsListener listener);
    CrankRevsData getStatus();
}
