/*
 * Phases of a workout, from loading data through starting, pauses, and stop or finish.
 */
package unnamed;

public enum WorkoutState {

    LOADING_DATA,
    PAUSED_BY_USER,
    PAUSED_EQUIPMENT_DISCONNECTED,
    READY_TO_START,
    STARTED,
    STOP,
    FINISH,
    CANNOT_START,
    WAIT_FOR_RESUME,
    STARTING

}
