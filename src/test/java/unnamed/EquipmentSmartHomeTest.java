/*
 * Drives the smart-home equipment over MQTT against an embedded Moquette broker on a free loopback
 * port. The app finds the broker through the BROKER_PREFERENCE preference, which must be set
 * before connectEquipment. A second client, home, subscribes to every smarthome/jalrilia topic to
 * see what the app publishes, and publishes readings for the app to take in. Readings come back as
 * listener words and TrainingValues, and the slope and completion the ride sets go out as topics.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;

import com.jalrilia.trainingapps.equipment.helper.smarthome.service.PushMsgService;

import io.moquette.broker.Server;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 6 (type 10): EquipmentManager drives the smart home over MQTT, with a broker on this machine. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentSmartHomeTest {

    @Test
    public void slopeAndCompletionGoOutSpeedDistanceAndPowerComeIn() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port, and the socket is closed at once so the
        // broker can bind it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", String.valueOf(port));
        config.setProperty("allow_anonymous", "true");
        // With persistence off, the broker keeps no state between runs.
        config.setProperty("persistence_enabled", "false");
        config.setProperty("telemetry_enabled", "false");
        config.setProperty("use_metrics", "false");
        config.setProperty("use_bugsnag", "false");
        Server broker = new Server();
        broker.startServer(config);
        String url = "tcp://127.0.0.1:" + port;
        MqttClient home = new MqttClient(url, "home", new MemoryPersistence());
        try {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putString(PushMsgService.BROKER_PREFERENCE, url).commit();
            List<String> heard = new CopyOnWriteArrayList<>();
            home.connect();
            home.subscribe("smarthome/jalrilia/#", (topic, message) ->
                    heard.add(topic + "=" + new String(message.getPayload(), StandardCharsets.UTF_8)));

            // Type 10 with an empty connection string, since the broker address comes from the
            // preference.
            EquipmentProfileFixture rider = new EquipmentProfileFixture(-1, 10, "");
            EquipmentManager manager = rider.manager;
            manager.connectEquipment();
            Workout equipment = manager.primaryEquipment;
            assertTrue(equipment instanceof SmartHomeEquipment);
            assertTrue(rider.heard("connected"));
            // Two clients: home and the app's own service.
            EquipmentTestListener.idleUntil(() -> broker.listConnectedClients().size() == 2);

            // the service's subscription may still be on its way: the speed is sent until it is heard
            TrainingValues values = TrainingValues.getInstance();
            EquipmentTestListener.idleUntil(() -> {
                if (!rider.heard("sample")) publish(home, "smarthome/jalrilia/speed", "5");
                return rider.heard("sample");
            });
            // 5 m/s times 3.6 is 18 km/h.
            assertEquals(18f, values.distance, 0.001f);                 // speed: 5 m/s in km/h
            publish(home, "smarthome/jalrilia/distance", "120");
            publish(home, "smarthome/jalrilia/power", "210");
            // Waits on the later power reading before checking the distance published ahead of it.
            EquipmentTestListener.idleUntil(() -> values.gear == 210);
            assertEquals(120, values.cadence);                          // distance summed

            equipment.updateFeature(FeatureType.FEATURE_SLOPE, 3.5f);
            equipment.updateFeature(FeatureType.FEATURE_PERCENTAGE_COMPLETE, 42.7f);
            // Both values truncate to 42 and only one percentage message reaches home, so a value
            // equal to the last one sent is not sent again.
            equipment.updateFeature(FeatureType.FEATURE_PERCENTAGE_COMPLETE, 42.9f);
            EquipmentTestListener.idleUntil(() -> heard.contains("smarthome/jalrilia/percentage/complete=42"));
            assertEquals(1, heard.stream().filter(h -> h.startsWith("smarthome/jalrilia/percentage")).count());
            EquipmentTestListener.idleUntil(() -> heard.contains("smarthome/jalrilia/slope=3.5"));

            manager.disconnectEquipment();
            assertTrue(rider.heard("disconnected"));
        } finally {
            EquipmentManager.getInstance().disconnectEquipment();
            if (home.isConnected()) home.disconnect();
            home.close();
            broker.stopServer();
        }
    }

    /**
     * Wraps MQTT's checked exception so publish can be called inside the BooleanSupplier passed to
     * idleUntil; QoS 0, not retained.
     */
    private static void publish(MqttClient client, String topic, String text) {
        try {
            client.publish(topic, text.getBytes(StandardCharsets.UTF_8), 0, false);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
