package unnamed;

/**
 * Three float-taking setters: resistance percent, simulation values and ERG power.
 */
public interface TrainerListener
{
    void setResistance(float percent);

    void setSimulation(float grade, float crr, float windChange);

    void setErgPower(float ftpPercent);
}
