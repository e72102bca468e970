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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 1 (type 5): the TCP trainer against a server socket on this machine. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentSocketTrainerTest {

    @Test
    public void slopeGoesOutAndLinesComeBackAsSamples() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            server.setSoTimeout(5000);
            SocketBikeTrainer trainer = new SocketBikeTrainer("127.0.0.1", server.getLocalPort());
            EquipmentTestListener listener = new EquipmentTestListener();
            trainer.listener = listener;
            trainer.begin();
            try (Socket peer = server.accept()) {
                EquipmentTestListener.idleUntil(() -> listener.connected > 0);
                assertTrue(trainer.running);

                trainer.updateFeature(FeatureType.FEATURE_SLOPE, 4.5f);
                Reader in = new InputStreamReader(peer.getInputStream());
                char[] buf = new char[5];
                int n = 0;
                while (n < 5) n += in.read(buf, n, 5 - n);
                assertEquals("g=4.5", new String(buf));

                Writer out = new OutputStreamWriter(peer.getOutputStream());
                out.write("version=1.0\nkph=36.0 watts=250 hr=140 cad=90\n");
                out.flush();
                EquipmentTestListener.idleUntil(() -> !listener.events.isEmpty());
                DeviceEvent sample = listener.events.get(0);
                assertEquals(1, listener.events.size());
                // emitSample's order: calories, distance, slope, heart rate, cadence, speed, power
                assertEquals(4.5f, sample.speed, 0f);
                assertEquals(140, sample.heartRate);
                assertEquals(90, sample.resistance);
                assertEquals(36f, sample.distance, 0f);
                assertEquals(250, sample.gear);
            }
            trainer.reset();
            assertTrue(listener.disconnected > 0);
        }
    }
}
