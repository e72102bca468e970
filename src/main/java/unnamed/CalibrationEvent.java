/*
 * Declares eight plain enum constants with no fields, constructors or methods.
 */
package unnamed;

enum CalibrationEvent {
    device_disconnected, rscm_speed, send_calib_failed, send_calib_success,
    timer_tick, user_start, user_stop, user_reset
}
