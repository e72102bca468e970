package unnamed;

/**
 * Callback through which a BikePowerData reading is delivered.
 */
public interface BikePowerListener
{
    void onBikePower(BikePowerData data);
}
