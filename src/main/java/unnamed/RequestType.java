/*
 * The kinds of characteristic operation a CharacteristicRequest can report.
 */
package unnamed;

public enum RequestType {

    READ,
    SET_INDIC,
    SET_NOTIF,
    WRITE

}
