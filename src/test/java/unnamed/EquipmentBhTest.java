package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3 (types 6, 7): a BH machine found by EquipmentDetector, then driven over its serial link. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentBhTest {

    private static int[] frame(int command, int... payload) {
        int[] f = new int[payload.length + 4];
        f[0] = 0xf0;
        f[1] = command;
        f[2] = payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        f[f.length - 1] = EquipmentSerialLink.sum(java.util.Arrays.copyOf(f, f.length - 1));
        return f;
    }

    @Test
    public void detectorHandsOnTheBikeWhichTakesLevelsAndSendsData() throws Exception {
        EquipmentSerialLink.enableBluetooth();
        EquipmentDetector detector = new EquipmentDetector("00:11:22:33:AA:BC");
        final Workout[] found = new Workout[1];
        final int[] foundId = {-1};
        detector.equipmentListener = (workout, id) -> {
            foundId[0] = id;
            found[0] = workout;
        };
        detector.begin();
        EquipmentSerialLink link = EquipmentSerialLink.await(detector.connection);
        link.expect(0xf0, 0xa0, 0, 0x90);                       // kind and units asked
        link.send(frame(0xb0, 1, 0));                           // a bike, in km
        EquipmentTestListener.idleUntil(() -> found[0] != null);
        assertEquals(7, foundId[0]);
        BikeEquipment bike = (BikeEquipment) found[0];
        assertTrue(bike.autoDetected);
        detector.clearListener();

        EquipmentTestListener listener = new EquipmentTestListener();
        bike.listener = listener;
        bike.defaultAge = 40;
        bike.defaultHeight = 180;
        bike.defaultWeight = 80;
        bike.quickStart();
        link.expect(frame(0xa1, 40, 1, 180, 80));               // rider's data
        link.expect(frame(0xa2));                               // start
        link.send(frame(0xb1, 1));                              // console running
        bike.updateFeature(FeatureType.FEATURE_SLOPE, 4f);      // 8 + 4 * 1.5 = 14
        link.expect(frame(0xa3, 14));
        bike.updateFeature(FeatureType.FEATURE_SLOPE, 2.7f);    // 12.05 rounds to 12, which is skipped
        link.expect(frame(0xa3, 13));
        bike.updateFeature(FeatureType.FEATURE_SLOPE, -10f);    // 8 - 15, at least 1
        link.expect(frame(0xa3, 1));
        bike.updateFeature(FeatureType.FEATURE_SLOPE, 20f);     // 8 + 30, at most 24
        link.expect(frame(0xa3, 24));
        bike.updateFeature(FeatureType.FEATURE_SLOPE, 2.7f);

        int[] corrupt = frame(0xb2, 0, 100, 85, 130, 0, 180, 0, 42);
        corrupt[corrupt.length - 1]++;
        link.send(corrupt);                                     // a frame with a wrong checksum is dropped
        link.send(frame(0xb2, 0, 205, 85, 130, 0, 180, 0, 42)); // 20.5 km/h, 85 rpm, 130 bpm, 180 W, 42 kcal
        EquipmentTestListener.idleUntil(() -> !listener.events.isEmpty());
        DeviceEvent sample = listener.events.get(0);
        assertEquals(1, listener.events.size());
        assertEquals(42, sample.power);                         // calories first
        assertEquals(2f, sample.speed, 0f);                     // slope 2.7, as an int
        assertEquals(130, sample.heartRate);
        assertEquals(85, sample.resistance);                    // cadence
        assertEquals(20.5f, sample.distance, 0.001f);           // speed
        assertEquals(180, sample.gear);                         // power

        link.send(frame(0xb1, 2));                              // paused on the console
        EquipmentTestListener.idleUntil(() -> listener.paused == 1);
        bike.reset();
    }
}
