/*
 * Connects a type 6 profile, whose connection string is a Bluetooth address, and follows an
 * EquipmentDetector through its exchange on the serial link until a BikeEquipment takes over.
 * Frames are built with the same start byte, length and checksum layout the link checks. The test
 * scripts both sides: expect waits for the bytes the app writes, send feeds bytes back as the
 * machine. The same test checks slope-to-level mapping with its limits, dropping a frame whose
 * checksum is wrong, the values taken from a data frame, and the console's pause state.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 3 (types 6, 7): EquipmentManager finds a BH machine with EquipmentDetector, then drives it over its serial link. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentBhTest {

    /**
     * Lays a frame out as 0xf0, command, payload length, payload, then a checksum that
     * EquipmentSerialLink.sum computes over all the bytes before it; frame(0xa2) is four ints with
     * a zero length.
     */
    private static int[] frame(int command, int... payload) {
        int[] f = new int[payload.length + 4];
        f[0] = 0xf0;
        f[1] = command;
        f[2] = payload.length;
        System.arraycopy(payload, 0, f, 3, payload.length);
        f[f.length - 1] = EquipmentSerialLink.sum(java.util.Arrays.copyOf(f, f.length - 1));
        return f;
    }

    @After
    public void disconnect() {
        EquipmentManager.getInstance().disconnectEquipment();
    }

    @Test
    public void detectorHandsOnTheBikeWhichTakesLevelsAndSendsData() throws Exception {
        // Bluetooth must be on before the link can open.
        EquipmentSerialLink.enableBluetooth();
        EquipmentProfileFixture rider = new EquipmentProfileFixture(-1, 6, "00:11:22:33:AA:BC");
        EquipmentManager manager = rider.manager;
        manager.connectEquipment();
        // Until the machine answers, the manager holds the detector as pending equipment, and the
        // detector owns the connection the test listens on.
        EquipmentDetector detector = manager.pendingEquipment;
        EquipmentSerialLink link = EquipmentSerialLink.await(detector.connection);
        link.expect(0xf0, 0xa0, 0, 0x90);                       // kind and units asked
        EquipmentTestListener.idleUntil(() -> rider.heard("connected"));
        link.send(frame(0xb0, 1, 0));                           // a bike, in km
        // the detector is let go once the machine it found is the primary equipment
        EquipmentTestListener.idleUntil(() -> manager.primaryEquipment != null && manager.pendingEquipment == null);
        BikeEquipment bike = (BikeEquipment) manager.primaryEquipment;
        assertTrue(bike.autoDetected);
        // The profile asked for type 6, but the detected bike reports type 7.
        assertEquals(7, manager.findActiveEquipment().jalriliaEquipmentId);   // the machine's type is kept

        // the rider's data from the preferences' defaults, then start
        link.expect(frame(0xa1, 30, 1, 175, 85));
        link.expect(frame(0xa2));
        link.send(frame(0xb1, 1));                              // console running
        bike.updateFeature(FeatureType.FEATURE_SLOPE, 4f);      // 8 + 4 * 1.5 = 14
        link.expect(frame(0xa3, 14));
        // 8 + 2.7 x 1.5 = 12.05.
        bike.updateFeature(FeatureType.FEATURE_SLOPE, 2.7f);    // 12.05 rounds to 12, which is skipped
        link.expect(frame(0xa3, 13));
        bike.updateFeature(FeatureType.FEATURE_SLOPE, -10f);    // 8 - 15, at least 1
        link.expect(frame(0xa3, 1));
        bike.updateFeature(FeatureType.FEATURE_SLOPE, 20f);     // 8 + 30, at most 24
        link.expect(frame(0xa3, 24));
        // This last slope is not expected on the link; it is the one TrainingValues reports below.
        bike.updateFeature(FeatureType.FEATURE_SLOPE, 2.7f);

        int[] corrupt = frame(0xb2, 0, 100, 85, 130, 0, 180, 0, 42);
        // Incrementing the last int breaks only the checksum, leaving an otherwise identical
        // frame.
        corrupt[corrupt.length - 1]++;
        link.send(corrupt);                                     // a frame with a wrong checksum is dropped
        link.send(frame(0xb2, 0, 205, 85, 130, 0, 180, 0, 42)); // 20.5 km/h, 85 rpm, 130 bpm, 180 W, 42 kcal
        EquipmentTestListener.idleUntil(() -> rider.heard("sample"));
        // Exactly one sample shows the corrupt frame produced none.
        assertEquals(1, rider.calls.stream().filter("sample"::equals).count());
        TrainingValues values = TrainingValues.getInstance();
        // The 2.7 slope is stored as the int 2.
        assertEquals(2f, values.speed, 0f);                     // slope 2.7, as an int
        assertEquals(130, values.heartRate);
        assertEquals(85, values.resistance);                    // cadence
        assertEquals(20.5f, values.distance, 0.001f);           // speed
        assertEquals(180, values.gear);                         // power

        link.send(frame(0xb1, 2));                              // paused on the console
        // Console state 2 is reported to the listener as resumedFromPause.
        EquipmentTestListener.idleUntil(() -> rider.heard("resumedFromPause"));
    }
}
