/*
 * The three stages of a BluetoothLink, in the order a connection passes through them.
 */
package unnamed;

/**
 * State of a BluetoothLink: closed, serial link open while the machine is asked for its kind, ready.
 */
public enum ConnectionState2 {
    OFFLINE,
    CONNECTING,
    ONLINE
}
