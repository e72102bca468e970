/*
 * Drives a BH machine over a Bluetooth serial socket. Client.connect opens the socket on its own
 * thread, tells the listeners onStarted, sends INFO, then loops reading frames, dropping bad
 * checksums and passing good ones to receive. receive records the machine's kind and units and
 * sets state to ONLINE, turns console-state changes into start, resume, pause and stop calls, and
 * turns readings into EquipmentData. setLevel and setSpeed write through the synchronized send,
 * which does nothing until the socket's output stream is set. close, or a lost connection, returns
 * the link to OFFLINE.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serial link to a BH machine over Bluetooth. Every frame, either way, is 0xF0, command, payload
 * length, payload, then the low byte of the sum of all the bytes before it. Once open, the link asks
 * the machine for its kind and units; the machine then reports its console's state and its
 * readings. The link's events go to every EquipmentListener2 added.
 */
public class BluetoothLink {
    /**
     * This is the standard Serial Port Profile UUID for RFCOMM.
     */
    static final UUID SERIAL_PORT = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
    static final int PREFIX = 0xF0;
    /** Commands to the machine: kind and units asked, the rider's age, sex, height and weight, start, level, speed in 0.1 km/h. */
    static final int INFO = 0xA0, USER_DATA = 0xA1, START = 0xA2, LEVEL = 0xA3, SPEED = 0xA4;
    /** Frames of the machine: kind and units, console state, readings. */
    static final int INFO_REPLY = 0xB0, STATUS_REPLY = 0xB1, DATA_REPLY = 0xB2;
    /**
     * These are compared with payload[0] of INFO_REPLY.
     */
    static final int TREADMILL = 0, BIKE = 1, ELLIPTICAL = 2, ROWER = 3;
    /**
     * These are compared with payload[0] of STATUS_REPLY.
     */
    static final int STOPPED = 0, RUNNING = 1, PAUSED = 2;

    public BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    public final Client client = new Client();
    /**
     * CONNECTING while a socket opens, ONLINE only after INFO_REPLY, OFFLINE after failure, loss
     * or close.
     */
    public volatile ConnectionState2 state = ConnectionState2.OFFLINE;
    /** Nonzero when the machine counts in miles. */
    public int units = 0;
    /**
     * -1 until INFO_REPLY arrives, so all three isX checks are false before then.
     */
    private int kind = -1;
    private int runState = STOPPED;
    /**
     * Copy-on-write lets the reader thread loop over listeners while others are added or removed.
     */
    private final List<EquipmentListener2> listeners = new CopyOnWriteArrayList<EquipmentListener2>();

    /** A listener that joins an open link, such as a machine that EquipmentDetector hands on, is told so. */
    public final void addListener(EquipmentListener2 listener) {
        if (listeners.contains(listener)) return;
        listeners.add(listener);
        // A listener added during CONNECTING is not told onStarted here, because out is still
        // null; it gets onStarted from the connect thread instead.
        if (state != ConnectionState2.OFFLINE && client.out != null) listener.onStarted();
    }

    public final void removeListener(EquipmentListener2 listener) {
        listeners.remove(listener);
    }

    public final boolean isConnected() {
        return state == ConnectionState2.ONLINE;
    }

    public final boolean isTreadmill() {
        return kind == TREADMILL;
    }

    public final boolean isBike() {
        return kind == BIKE;
    }

    public final boolean isElliptical() {
        return kind == ELLIPTICAL;
    }

    public final void setLevel(byte level) {
        send(LEVEL, level);
    }

    public final void setSpeed(double speed) {
        // Sent in tenths as one payload byte, e.g. 8.5 becomes 85.
        send(SPEED, (int) Math.round(speed * 10));
    }

    public final void close() {
        client.disconnect();
        state = ConnectionState2.OFFLINE;
    }

    /** A whole frame: prefix, command, length, payload, checksum. */
    static byte[] frame(int command, int... payload) {
        // Four bytes of framing around the payload, e.g. frame(INFO) gives F0 A0 00 90, since 0xF0
        // + 0xA0 = 0x190, whose low byte is 0x90.
        byte[] frame = new byte[payload.length + 4];
        frame[0] = (byte) PREFIX;
        frame[1] = (byte) command;
        frame[2] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) frame[3 + i] = (byte) payload[i];
        frame[frame.length - 1] = checksum(frame, frame.length - 1);
        return frame;
    }

    static byte checksum(byte[] bytes, int length) {
        int sum = 0;
        // Masking stops bytes 0x80 and above from counting as negative.
        for (int i = 0; i < length; i++) sum += bytes[i] & 0xFF;
        return (byte) sum;
    }

    /** Sends one frame; nothing while the link is closed. */
    final synchronized void send(int command, int... payload) {
        // Reads the volatile field once, so a concurrent disconnect cannot null it between the
        // check and the write.
        OutputStream out = client.out;
        if (out == null) return;
        try {
            out.write(frame(command, payload));
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Acts on one checked frame of the machine. */
    final void receive(int command, byte[] payload) {
        switch (command) {
            case INFO_REPLY:
                // Taken as a signed byte, which matches the 0 to 3 values of TREADMILL to ROWER.
                kind = payload[0];
                units = payload[1];
                state = ConnectionState2.ONLINE;
                for (EquipmentListener2 l : listeners) l.checkBrandConnection();
                break;
            case STATUS_REPLY:
                int previous = runState;
                runState = payload[0];
                // A repeated status is ignored, so listeners only ever hear about transitions.
                if (runState == previous) break;
                for (EquipmentListener2 l : listeners) {
                    if (runState == RUNNING) {
                        // RUNNING after PAUSED counts as a resume; RUNNING after anything else is
                        // a start. PAUSED means a pause, and every other value means a stop.
                        if (previous == PAUSED) l.resumeRun();
                        else l.startRun();
                    } else if (runState == PAUSED) l.pauseRun();
                    else l.stopRun();
                }
                break;
            case DATA_REPLY:
                // A new object for each frame; eight payload bytes are read.
                EquipmentData data = new EquipmentData();
                // A big-endian unsigned count in tenths, e.g. 0x00 0x7B is 123, giving 12.3.
                data.speed = ((payload[0] & 0xFF) << 8 | (payload[1] & 0xFF)) / 10.0;
                data.cadence = payload[2] & 0xFF;
                data.heartRate = payload[3] & 0xFF;
                // Power and calories are cast to short, so they are signed, e.g. 0xFF 0xFF gives
                // -1.
                data.power = (short) ((payload[4] & 0xFF) << 8 | (payload[5] & 0xFF));
                data.calories = (short) ((payload[6] & 0xFF) << 8 | (payload[7] & 0xFF));
                for (EquipmentListener2 l : listeners) l.onDataReceived(data);
                break;
        }
    }

    /** The serial port: connects on its own thread, then reads frames until the link closes. */
    public final class Client {
        /**
         * socket and out are volatile because they are set on the connect thread and read or
         * cleared from others.
         */
        private volatile BluetoothSocket socket;
        volatile OutputStream out;

        public void connect(final BluetoothDevice device) {
            state = ConnectionState2.CONNECTING;
            new Thread("BluetoothLink") {
                @Override
                public void run() {
                    BluetoothSocket s = null;
                    InputStream in;
                    try {
                        s = device.createRfcommSocketToServiceRecord(SERIAL_PORT);
                        // This blocks until the socket is connected or fails, which is why connect
                        // runs on its own thread.
                        s.connect();
                        in = s.getInputStream();
                        // out is set last, and a non-null out is what send and addListener take to
                        // mean the link is open.
                        socket = s;
                        out = s.getOutputStream();
                    } catch (IOException e) {
                        if (s != null) {
                            try {
                                s.close();
                            } catch (IOException ignored) {
                            }
                        }
                        // On a failed open, the partly opened socket is closed, the link goes
                        // OFFLINE and the listeners are asked to schedule a reconnect.
                        state = ConnectionState2.OFFLINE;
                        for (EquipmentListener2 l : listeners) l.scheduleReconnect();
                        return;
                    }
                    for (EquipmentListener2 l : listeners) l.onStarted();
                    send(INFO);
                    try {
                        while (true) {
                            int b = in.read();
                            if (b < 0) throw new IOException("closed");
                            // Bytes are skipped until a 0xF0 prefix appears, which resynchronises
                            // the reader after noise or a dropped frame.
                            if (b != PREFIX) continue;
                            int command = in.read();
                            int length = in.read();
                            if (command < 0 || length < 0) throw new IOException("closed");
                            // The length byte (0 to 255) plus prefix, command, length and checksum
                            // gives the size of the frame.
                            byte[] frame = new byte[length + 4];
                            frame[0] = (byte) b;
                            frame[1] = (byte) command;
                            frame[2] = (byte) length;
                            for (int i = 3; i < frame.length; i++) {
                                int next = in.read();
                                if (next < 0) throw new IOException("closed");
                                frame[i] = (byte) next;
                            }
                            // A frame whose checksum does not match is dropped without any notice,
                            // and reading goes on.
                            if (frame[frame.length - 1] != checksum(frame, frame.length - 1)) continue;
                            byte[] payload = new byte[length];
                            System.arraycopy(frame, 3, payload, 0, length);
                            receive(command, payload);
                        }
                    } catch (IOException e) {
                        // Only the thread whose socket is still current reports the loss; after
                        // close() or a newer connect, the old thread exits quietly.
                        if (socket == s) {
                            disconnect();
                            state = ConnectionState2.OFFLINE;
                            // A lost link is reported to the listeners as onResumed.
                            for (EquipmentListener2 l : listeners) l.onResumed();
                        }
                    }
                }
            }.start();
        }

        public void disconnect() {
            BluetoothSocket s = socket;
            // The fields are cleared before closing, so send stops at once. Closing makes the
            // reader's blocked read fail, and that thread then sees socket != s and exits quietly.
            socket = null;
            out = null;
            if (s != null) {
                try {
                    s.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
