/*
 * Opens a server socket on the loopback address and points a type 5 profile at it. It then checks
 * that EquipmentManager connects a SocketBikeTrainer, writes a slope update as a text line, and
 * turns the text lines sent back into TrainingValues. The steps run in order: connect, accept,
 * wait for "connected", read the slope line, reply, wait for "sample", then disconnect. After
 * disconnect the test expects heart rate back at -1.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1 (type 5): EquipmentManager drives the TCP trainer against a server socket on this machine. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentSocketTrainerTest {

    @After
    public void disconnect() {
        EquipmentManager.getInstance().disconnectEquipment();
    }

    @Test
    public void slopeGoesOutAndLinesComeBackAsReadings() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // If the trainer never connects, accept times out after five seconds instead of
            // blocking the test.
            server.setSoTimeout(5000);
            EquipmentProfileFixture rider = new EquipmentProfileFixture(-1, 5, "127.0.0.1:" + server.getLocalPort());
            EquipmentManager manager = rider.manager;
            manager.connectEquipment();
            assertTrue(manager.primaryEquipment instanceof SocketBikeTrainer);
            try (Socket peer = server.accept()) {
                EquipmentTestListener.idleUntil(() -> rider.heard("connected"));
                assertTrue(manager.isEquipmentConnected());

                // the ride hands the route's slope to the primary equipment
                manager.primaryEquipment.updateFeature(FeatureType.FEATURE_SLOPE, 4.5f);
                peer.setSoTimeout(5000);
                Reader in = new InputStreamReader(peer.getInputStream());
                char[] buf = new char[6];
                int n = 0;
                while (n < 6) n += in.read(buf, n, 6 - n);
                assertEquals("g=4.5\n", new String(buf));

                Writer out = new OutputStreamWriter(peer.getOutputStream());
                // The reply is two newline-terminated lines: a version line, then one line of
                // space-separated key=value readings.
                out.write("version=1.0\nkph=36.0 watts=250 hr=140 cad=90\n");
                out.flush();
                EquipmentTestListener.idleUntil(() -> rider.heard("sample"));
                TrainingValues values = TrainingValues.getInstance();
                // emitSample's order (calories, distance, slope, heart rate, cadence, speed, power)
                // lands in TrainingValues by position
                assertEquals(4.5f, values.speed, 0f);
                assertEquals(140, values.heartRate);
                assertEquals(90, values.resistance);
                assertEquals(36f, values.distance, 0f);
                assertEquals(250, values.gear);
            }
            manager.disconnectEquipment();
            assertTrue(rider.heard("disconnected"));
            // After disconnect, heart rate is expected back at -1, the value the same field holds
            // when no reading is present.
            assertEquals(-1, TrainingValues.getInstance().heartRate);
        }
    }
}
