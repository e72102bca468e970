/*
 * Four connection lifecycle states: disconnected, connecting, connected and disconnecting.
 */
package unnamed;

public enum ConnectionState3 {
  DISCONNECTED,
  CONNECTING,
  CONNECTED,
  DISCONNECTING
}
