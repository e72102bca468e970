/*
 * Phases a button moves through while its timer classifies a press.
 */
package unnamed;

enum ButtonPhase {
    PRESSED, 
    PRESSED_COMPLETE, 
    RELEASED_READY, 
    RELEASED_WAITING_FOR_DOUBLE;
}
