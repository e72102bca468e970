/*
 * Owns a connected socket's streams and reads from them on its own thread until cancelled or the
 * stream fails. In polling mode it reads into one fixed buffer, clears the owner's ack flags after
 * each read and, while a write is unanswered, arms a 2-second check. Otherwise it reads
 * continuously and passes each chunk, copied to its exact length, to the listener. Any read
 * failure reports a disconnect and stops the owner's connections; BluetoothConnection writes
 * through outputStream from other threads.
 */
package unnamed;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Timer;
import java.util.TimerTask;

final class ConnectedThread extends Thread {
    private final InputStream inputStream;
    final OutputStream outputStream;
    final BluetoothSocket socket;
    final BluetoothConnection owner;
    private boolean running = false;
    Timer lostConnectionTimer = null;

    public ConnectedThread(BluetoothConnection owner, BluetoothSocket socket) {
        super();
        this.owner = owner;
        InputStream tmpIn = null;
        OutputStream tmpOut = null;
        this.socket = socket;

        // If either stream can't be obtained the error is ignored and that stream stays null.
        try {
            tmpIn = socket.getInputStream();
            tmpOut = socket.getOutputStream();
        } catch (IOException e) {
            ;
        }

        this.inputStream = tmpIn;
        this.outputStream = tmpOut;
        this.running = true;
    }

    @Override
    public final void run() {
        // One 1024-byte buffer is reused for every read.
        byte[] buffer = new byte[1024];
        boolean dataAvailable = false;

        while (this.running) {
            if (this.owner.polling) {
                try {
                    dataAvailable = this.inputStream.available() > 0;
                } catch (IOException e) {
                    ;
                }

                // In polling mode the read happens when bytes are waiting or the owner's connected
                // flag is set.
                if (dataAvailable || this.owner.connected) {
                    try {
                        this.inputStream.read(buffer);
                        if (this.owner.listener != null) {
                            // The listener receives the whole 1024-byte buffer here, not just the
                            // bytes that read filled.
                            this.owner.listener.onDataReceived(buffer);
                        }

                        // Any successful read counts as the reply to the last write.
                        this.owner.awaitingAck = false;
                        this.owner.pendingAck = -1;
                    } catch (IOException e) {
                        if (this.owner.listener != null) {
                            this.owner.listener.onDisconnected();
                        }

                        this.owner.stopConnections();
                        return;
                    }
                }

                // A write is still unanswered: check again in 2 seconds
                if (!this.owner.connected && this.lostConnectionTimer == null && this.owner.awaitingAck) {
                    this.lostConnectionTimer = new Timer();
                    this.lostConnectionTimer.schedule(new TimerTask() {
                        @Override
                        public final void run() {
                            // The failure is reported only if the owner still isn't flagged
                            // connected and the socket still reports itself connected.
                            if (!owner.connected && socket.isConnected()) {
                                (new StringBuilder()).append("Lost connection after 2s socket is ").append(ConnectedThread.this.socket.isConnected());
                                (new StringBuilder()).append("socket is now ").append(ConnectedThread.this.socket.isConnected());
                                if (owner.listener != null) {
                                    owner.listener.onConnectionFailed();
                                }

                                owner.stopConnections();
                                lostConnectionTimer.cancel();
                                lostConnectionTimer = null;
                            }

                        }
                    }, 2000);
                }
            } else {
                try {
                    // read returns -1 at end of stream, which is turned into an IOException so it
                    // follows the disconnect path below.
                    int bytesRead = this.inputStream.read(buffer);
                    if (bytesRead < 0) {
                        throw new IOException("End of stream");
                    }
                    // Copies exactly bytesRead bytes; a read of 20 bytes yields a 20-byte array.
                    byte[] data = new byte[bytesRead];

                    for (int i = 0; i < data.length; ++i) {
                        data[i] = buffer[i];
                    }

                    if (this.owner.listener != null) {
                        this.owner.listener.onDataReceived(data);
                    }
                } catch (IOException e) {
                    String tag = BluetoothConnection.TAG;
                    if (this.owner.listener != null) {
                        this.owner.listener.onDisconnected();
                    }

                    this.owner.stopConnections();
                    this.owner.stopConnections();
                    break;
                }
            }
        }
    }

    /**
     * Clearing running ends the loop after the current pass; closing the socket makes a read
     * blocked on it throw an IOException, which the loop treats as a disconnect.
     */
    public final void cancel() {
        this.running = false;
        // Each stream and the socket are closed separately, so one failed close doesn't stop the
        // rest.
        if (this.inputStream != null) {
            try {
                this.inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (this.outputStream != null) {
            try {
                this.outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        if (this.socket != null) {
            try {
                this.socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
}
