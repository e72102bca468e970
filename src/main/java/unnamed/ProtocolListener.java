/*
 * Receives each decoded frame as parameter, message type and payload, null when the frame carries
 * none.
 */
package unnamed;

public interface ProtocolListener
{
    void onMessage(ParameterId parameterId, MessageType2 messageType, byte[] data);
}
