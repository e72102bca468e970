/*
 * Callback of ControlMessage, one of the two arguments per outcome.
 */
package unnamed;

/**
 * Delivers the status and the error together in one callback.
 */
public interface ConnectionCallback
{
    void onConnectionResult(ConnectionStatus connectStatus, ConnectionError connError);
}
