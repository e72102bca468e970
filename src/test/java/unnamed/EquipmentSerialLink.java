/*
 * Stands in for the far end of the app's Bluetooth serial socket. The await methods poll by
 * reflection until the app has a connected socket, send pushes bytes into what the app reads, and
 * expect drains what the app wrote into one growing buffer and searches it. The buffer is never
 * cleared, so each expect looks at everything written since the link was made, and a later expect
 * may match bytes that came before an earlier one.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

/** The far end of a BluetoothConnection's socket, through Robolectric's BluetoothSocket shadow. */
public final class EquipmentSerialLink {
    private final BluetoothSocket socket;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    private EquipmentSerialLink(BluetoothSocket socket) {
        this.socket = socket;
    }

    /** Turns the Bluetooth adapter on, as a rider would before connecting. */
    public static void enableBluetooth() {
        shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /** Waits until the connection has its connected socket. */
    public static EquipmentSerialLink await(BluetoothConnection connection) throws Exception {
        // Reads the private field by reflection; it stays null until the connection has its
        // socket.
        Field field = BluetoothConnection.class.getDeclaredField("connectedThread");
        field.setAccessible(true);
        // Polls every 5 ms and gives up with an AssertionError after 20 s.
        long end = System.currentTimeMillis() + 20000;
        while (field.get(connection) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not connected");
            Thread.sleep(5);
        }
        return new EquipmentSerialLink(((ConnectedThread) field.get(connection)).socket);
    }

    /** Waits until the BH link has its connected socket. */
    static EquipmentSerialLink await(BluetoothLink link) throws Exception {
        Field field = BluetoothLink.Client.class.getDeclaredField("socket");
        field.setAccessible(true);
        long end = System.currentTimeMillis() + 20000;
        while (field.get(link.client) == null) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not connected");
            Thread.sleep(5);
        }
        return new EquipmentSerialLink((BluetoothSocket) field.get(link.client));
    }

    /** Sends bytes to the app. */
    public void send(int... bytes) throws IOException {
        byte[] out = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) out[i] = (byte) bytes[i];
        // Bytes written to the feeder are what the app reads from the socket's input stream.
        shadowOf(socket).getInputStreamFeeder().write(out);
        shadowOf(socket).getInputStreamFeeder().flush();
    }

    /** Waits until the app has written the given bytes, in a row, since the start. */
    public void expect(int... bytes) throws Exception {
        InputStream sink = shadowOf(socket).getOutputStreamSink();
        long end = System.currentTimeMillis() + 20000;
        // Checks before draining, so bytes already buffered can satisfy the call without reading
        // the sink again.
        while (!contains(received.toByteArray(), bytes)) {
            if (System.currentTimeMillis() > end) throw new AssertionError("not written: " + hex(bytes) + " in " + hex(received.toByteArray()));
            while (sink.available() > 0) received.write(sink.read());
            Thread.sleep(5);
        }
    }

    private static boolean contains(byte[] data, int[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            // Compares as bytes, so an int such as 0xf0 matches the signed byte -16.
            for (int j = 0; j < part.length; j++) if (data[i + j] != (byte) part[j]) continue outer;
            return true;
        }
        return false;
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x ", x));
        return s.toString();
    }

    private static String hex(int[] b) {
        StringBuilder s = new StringBuilder();
        // Masks to the low byte so each value prints as two hex digits.
        for (int x : b) s.append(String.format("%02x ", x & 255));
        return s.toString();
    }

    /** The low byte of the sum of the bytes: the checksum that closes a frame. */
    static int sum(int... bytes) {
        int s = 0;
        for (int b : bytes) s += b;
        // For example, sum(0xf0, 0xa0) is 0x190, which leaves 0x90.
        return s & 255;
    }
}
