/*
 * Update periods in milliseconds: 100 by default and 1000 for the simulation engine.
 */
package unnamed;

public enum UpdateInterval {

    DEFAULT (100),
    SIMULATION_ENGINE (1000)
    ;

    public int milliseconds;

    UpdateInterval (int miliseconds) {
        this.milliseconds = miliseconds;
    }
}
