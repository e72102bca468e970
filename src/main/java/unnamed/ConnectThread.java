/*
 * Opens an insecure RFCOMM socket to one device for the owner's UUID and connects it on its own
 * thread. If it connects, it clears the owner's connectThread and passes the socket to
 * startConnected. On the first connect failure it increments the owner's retryCount and asks for a
 * reconnect; on later failures it closes the socket, notifies the listener and stops the owner's
 * connections.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

final class ConnectThread extends Thread {
    final BluetoothConnection owner;
    private final BluetoothSocket socket;

    public ConnectThread(BluetoothConnection owner, BluetoothDevice device) {
        super();
        this.owner = owner;
        BluetoothSocket tmp = null;

        try {
            // If socket creation throws, the listener is told the connection failed, the owner's
            // connections are stopped, and socket stays null.
            tmp = device.createInsecureRfcommSocketToServiceRecord(UUID.fromString(this.owner.uuid));
        } catch (IOException e) {
            if (this.owner.listener != null) {
                this.owner.listener.onConnectionFailed();
            }

            this.owner.stopConnections();
        }

        this.socket = tmp;
    }

    @Override
    public final void run() {
        this.setName("ConnectThread");
        // Discovery is cancelled first, as an ongoing device scan slows down a connect on Android.
        this.owner.bluetoothAdapter.cancelDiscovery();

        try {
            this.socket.connect();
        } catch (IOException e) {
            (new StringBuilder()).append("exception connect ").append(e);
            // A nonzero count means the one retry has been used, so this failure is final.
            if (this.owner.retryCount != 0) {
                try {
                    this.socket.close();
                    if (this.owner.listener != null) {
                        this.owner.listener.onDisconnected();
                    }

                    this.owner.stopConnections();
                    return;
                } catch (IOException closeException) {
                    (new StringBuilder()).append("exception is ").append(closeException).append(" socket is ").append(this.socket);
                    if (this.owner.listener != null) {
                        this.owner.listener.onConnectionFailed();
                    }

                    this.owner.stopConnections();
                    return;
                }
            }

            // First failure: retry once
            ++this.owner.retryCount;
            // The socket is closed before reconnect so the next attempt starts from a fresh
            // socket.
            this.closeSocket();
            this.owner.reconnect();
            return;
        }

        // Cleared under the owner's lock before startConnected, whose closeSockets would otherwise
        // close this connected socket.
        synchronized (this.owner) {
            this.owner.connectThread = null;
        }

        this.owner.startConnected(this.socket);
    }

    /**
     * Close errors are ignored, so callers can use this during cleanup without handling
     * exceptions.
     */
    public final void closeSocket() {
        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
                ;
            }
        }

    }
}
