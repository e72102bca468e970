/*
 * Manages one RFCOMM link to a Bluetooth device given by address. reconnect schedules a
 * ConnectThread; when it connects, it hands its socket to startConnected, which starts a
 * ConnectedThread for reading and sets the state to CONNECTED. Writes go straight to that thread's
 * output stream, or, once startKeepAlive has set keep-alive data, into a queue that a timer drains
 * one message per second. The thread fields and state are guarded by this object's monitor, and
 * pendingWrites by its own lock. uuid must hold a UUID string before a connect attempt runs,
 * because ConnectThread parses it to open the socket.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BluetoothConnection {
    static final String TAG = BluetoothConnection.class.getSimpleName();
    public Context context;
    public String uuid = null;
    BluetoothAdapter bluetoothAdapter = null;
    public String deviceAddress = "";
    public ConnectionCallbacks listener = null;
    public boolean connected = false;
    public boolean polling = false;
    /**
     * Filled by queueWrite only while keep-alive data is set, and emptied oldest first by the
     * keep-alive timer task.
     */
    List<byte[]> pendingWrites = new ArrayList();
    byte[] keepAliveData = null;
    private byte[] lastWritten = null;
    protected boolean paused = false;
    Timer timer = new Timer();
    /**
     * Read and incremented by ConnectThread: zero means the next connect failure still gets one
     * automatic retry.
     */
    int retryCount = 0;
    /**
     * write sets awaitingAck and sets this to 0; ConnectedThread clears them back to false and -1
     * when a polled read returns.
     */
    int pendingAck = -1;
    boolean awaitingAck = false;
    private int state;
    ConnectThread connectThread;
    private ConnectedThread connectedThread;

    public BluetoothConnection(Context context, String deviceAddress) {
        this.context = context;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.state = ConnectionState.NONE;
        this.deviceAddress = deviceAddress;
    }

    private synchronized void setState(int state) {
        this.state = state;
    }

    /**
     * Called by both worker threads on failure: it closes any sockets and leaves the state
     * DISCONNECTED, with no retry scheduled.
     */
    public final synchronized void stopConnections() {
        closeSockets();
        setState(ConnectionState.DISCONNECTED);
    }

    public final synchronized void reconnect() {
        // A pending connect attempt is dropped only while the state is CONNECTING.
        if (state == ConnectionState.CONNECTING && connectThread != null) {
            connectThread.closeSocket();
            connectThread = null;
        }

        // Cancel any thread currently running a connection
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }

        // The new attempt starts after 3000 ms on a separate timer, so a failed socket has time to
        // close before it is reopened.
        Timer reconnectTimer = new Timer();
        reconnectTimer.schedule(new TimerTask() {
            @Override
            public final void run() {
                try {
                    BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);
                    connectThread = new ConnectThread(BluetoothConnection.this, device);
                    connectThread.start();
                    setState(ConnectionState.CONNECTING);
                } catch (IllegalArgumentException e) {
                    if (listener != null) {
                        listener.onConnectionFailed();
                    }

                }
            }
        }, 3000);
    }

    /**
     * Closing existing sockets first keeps at most one ConnectedThread per connection;
     * ConnectThread clears its own field beforehand so its freshly connected socket is not closed
     * here.
     */
    public final synchronized void startConnected(BluetoothSocket socket) {
        closeSockets();
        connectedThread = new ConnectedThread(this, socket);
        connectedThread.start();
        setState(ConnectionState.CONNECTED);
        if (listener != null) {
            listener.onConnected();
        }

    }

    /**
     * Unlike stopConnections, this also cancels the keep-alive timer and tells the listener it
     * disconnected.
     */
    public synchronized void stop() {
        closeSockets();
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }

        if (listener != null) {
            listener.onDisconnected();
        }

        connected = false;
        this.setState(ConnectionState.NONE);
    }

    /**
     * Both helper threads are closed and interrupted, and their fields cleared, so later calls see
     * no running thread.
     */
    private void closeSockets() {
        if (connectThread != null) {
            connectThread.closeSocket();
            connectThread.interrupt();
            connectThread = null;
        }

        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread.interrupt();
            connectedThread = null;
        }

    }

    /**
     * Writes are dropped silently unless the state is CONNECTED.
     */
    public final void write(byte[] out) {
        ConnectedThread r;
        // The thread is read under the lock, but the blocking stream write happens outside it so
        // other synchronized calls aren't held up.
        synchronized (this) {
            if (state != ConnectionState.CONNECTED) {
                return;
            }

            r = connectedThread;
        }

        if (r == null) {
            return;
        }

        try {
            r.outputStream.write(out);
            r.outputStream.flush();
            r.owner.lastWritten = out;
            r.owner.awaitingAck = true;
            r.owner.pendingAck = 0;
        } catch (IOException e) {
            (new StringBuilder()).append("Exception encountered ").append(e.toString());
        }

    }

    /**
     * With keep-alive active, data waits for the next one-second tick instead of being sent at
     * once.
     */
    public final void queueWrite(byte[] data) {
        if (keepAliveData != null) {
            synchronized (pendingWrites) {
                pendingWrites.add(data);
            }
        } else {
            write(data);
        }
    }

    /**
     * Passing null only clears keepAliveData; any running timer keeps firing, and later queueWrite
     * calls write directly again.
     */
    public final void startKeepAlive(byte[] data) {
        keepAliveData = data;
        if (keepAliveData != null) {
            if (timer != null) {
                timer.cancel();
                timer.purge();
            }

            // Every second send the next queued message, or the keep-alive data when nothing is queued
            timer = new Timer();
            // Starts at once and repeats every 1000 ms; each tick sends at most one message, so
            // three queued messages take about three seconds to go out.
            timer.schedule(new TimerTask() {
                @Override
                public final void run() {
                    byte[] next = null;
                    synchronized (pendingWrites) {
                        if (pendingWrites.size() > 0) {
                            next = pendingWrites.remove(0);
                        }
                    }
                    if (next != null) {
                        write(next);
                    } else if (keepAliveData != null && keepAliveData.length > 1)
                        write(keepAliveData);

                }
            }, 0, 1000);
        }

    }

    public void close() {
        stop();
    }
}
