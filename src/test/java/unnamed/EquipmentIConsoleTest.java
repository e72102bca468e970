/*
 * Plays the machine's side of the iConsole serial protocol through EquipmentSerialLink, on the
 * Bluetooth socket that EquipmentManager's connection opens. Each test builds a profile with
 * EquipmentProfileFixture, connects and waits for the socket. It then alternates expect, for bytes
 * the app must write, with send, for bytes the app reads, and last checks the readings that reach
 * TrainingValues and the words the fixture recorded. The order of expect and send follows the
 * handshake, so nothing is answered before the app has written what it answers.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2 (types 18, 19, 21): EquipmentManager drives the iConsole bike and treadmill over Bluetooth serial. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentIConsoleTest {

    /**
     * EquipmentManager is one shared instance, so disconnecting here keeps one test's device from
     * running on into the next.
     */
    @After
    public void disconnect() {
        EquipmentManager.getInstance().disconnectEquipment();
    }

    @Test
    public void bikeConnectsTakesLevelsAndSendsData() throws Exception {
        EquipmentSerialLink.enableBluetooth();
        EquipmentProfileFixture rider = new EquipmentProfileFixture(-1, 18, "00:11:22:33:AA:BB");
        EquipmentManager manager = rider.manager;
        manager.connectEquipment();
        BikeProtocol bike = (BikeProtocol) manager.primaryEquipment;
        EquipmentSerialLink link = EquipmentSerialLink.await(bike.connection);
        // answered at once: a link that stays silent for 2 s after a write counts as lost
        link.send(0xf0, 0xb0, 0, 0, EquipmentSerialLink.sum(0xf0, 0xb0));
        link.expect(0xf0, 0xa0, 0, 0, 0x90);                                // connect
        link.expect(0xf0, 0xa1, 0, 0, 0x91);                                // max load
        EquipmentTestListener.idleUntil(() -> rider.heard("connected"));
        // Answers the max-load poll with 32, the level count the slope step below divides by;
        // checksum 0xf0 + 0xb1 + 32 = 449, low byte 0xc1.
        link.send(0xf0, 0xb1, 0, 0, 32, EquipmentSerialLink.sum(0xf0, 0xb1, 32));
        link.expect(0xf0, 0xa6, 0, 0, 7, EquipmentSerialLink.sum(0xf0, 0xa6, 7)); // base level 5, sent as 7

        // slope 3 with 32 levels: 5 + (32 - 5) / 10f * 3 = 13.1, sent as 15
        bike.updateFeature(FeatureType.FEATURE_SLOPE, 3f);
        // Both level bytes are two above the truncated level: 5 goes out as 7, and 13.1 as 15.
        link.expect(0xf0, 0xa6, 0, 0, 15, EquipmentSerialLink.sum(0xf0, 0xa6, 15));
        link.expect(0xf0, 0xa2, 0, 0, 0x92);                                // data polled

        // Four header bytes, then fifteen payload bytes in the order DataFrame takes them in the
        // rules test: speed 2,5 at 6–7, time 1,15 at 8–9, power 0,2 at 10–11, cadence 0,90 at
        // 12–13, heart rate 1,20 at 14–15, distance 3,4 at 16–17, then the checksum.
        int[] data = {0xf0, 0xb2, 0, 0, 0, 0, 2, 5, 1, 15, 0, 2, 0, 90, 1, 20, 3, 4, 0, 0};
        // The checksum slot is still 0 when summed, so the sum covers exactly the bytes before it:
        // 0xf0 + 0xb2 is 418, plus 143 gives 561, low byte 0x31.
        data[19] = EquipmentSerialLink.sum(data);
        link.send(data);
        EquipmentTestListener.idleUntil(() -> rider.heard("sample"));
        assertTrue(rider.heard("levelChanged"));               // first frame with power
        // each reading in its field, as the TCP trainer's: distance, heart rate, cadence, speed, power
        TrainingValues values = TrainingValues.getInstance();
        assertEquals(30, values.cadence);                      // distance 3 * 10 + 4 / 10
        assertEquals(120, values.heartRate);                   // heart rate 1 * 100 + 20
        assertEquals(90, values.resistance);                   // cadence 0 * 100 + 90
        assertEquals(20.5f, values.distance, 0.001f);          // speed 2 * 10 + 5 / 10
        assertEquals(200, values.gear);                        // power (0 * 10 + 2 / 10) * 1000
    }

    @Test
    public void treadmillTakesItsIdsFromTheFirstAnswerAndSendsData() throws Exception {
        EquipmentSerialLink.enableBluetooth();
        EquipmentProfileFixture rider = new EquipmentProfileFixture(-1, 21, "00:11:22:33:AA:BE");
        EquipmentManager manager = rider.manager;
        manager.connectEquipment();
        TreadmillProtocol treadmill = (TreadmillProtocol) manager.primaryEquipment;
        EquipmentSerialLink link = EquipmentSerialLink.await(treadmill.connection);
        link.expect(0xf0, 0xa0, 0, 0, 0x90);                                 // connect
        link.expect(0xf0, 0xd0, 0, 0, 0xc0);                                 // second connect
        // The machine's first answer carries its ids 0x12 0x34 in bytes 2–3, and the app must
        // repeat them in its next connect frame.
        link.send(0xf0, 0xb0, 0x12, 0x34, 0, EquipmentSerialLink.sum(0xf0, 0xb0, 0x12, 0x34));
        link.expect(0xf0, 0xa0, 0x12, 0x34, EquipmentSerialLink.sum(0xf0, 0xa0, 0x12, 0x34)); // with the ids
        link.send(0xf0, 0xb0, 0x12, 0x34, 0, EquipmentSerialLink.sum(0xf0, 0xb0, 0x12, 0x34));
        // Waits on the connection's own flag rather than on a listener word.
        EquipmentTestListener.idleUntil(() -> treadmill.connection.connected);
        assertTrue(rider.heard("connected"));

        // Nineteen bytes, one fewer than the bike's frame, with the machine's ids in the header
        // and the checksum last.
        int[] data = {0xf0, 0xb2, 0x12, 0x34, 0, 0, 0, 5, 1, 20, 1, 45, 1, 2, 0, 0, 0, 0, 0};
        // copyOf drops the empty checksum slot; the result equals a sum over the whole array,
        // since that slot is 0.
        data[18] = EquipmentSerialLink.sum(java.util.Arrays.copyOf(data, 18));
        link.send(data);
        EquipmentTestListener.idleUntil(() -> rider.heard("sample"));
        assertTrue(rider.heard("levelChanged"));               // moving
        TrainingValues values = TrainingValues.getInstance();
        assertEquals(145, values.heartRate);                   // heart rate 1 * 100 + 45
        assertEquals(120, values.resistance);                  // cadence 1 * 100 + 20
        assertEquals(10.2f, values.distance, 0.001f);          // speed 1 * 10 + 2 / 10
        assertEquals(50, values.gear);                         // power 0 * 1000 + 5 * 10
    }
}
