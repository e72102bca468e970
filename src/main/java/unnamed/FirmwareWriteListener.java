/*
 * Receives the start of a firmware write, each outgoing packet, and its end.
 */
package unnamed;

public interface FirmwareWriteListener {
    void onBegin();
    void onPacket(ConnectionParams packet);
    void onFinish();
}
