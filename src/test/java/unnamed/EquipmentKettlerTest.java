package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3, a ride on a Kettler bike (type 27) through EquipmentManager: the serial link connects, the machine's
 * authentication answer starts the device, and the readings it answers to the polls reach the ride.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentKettlerTest {

    @After
    public void disconnect() {
        EquipmentManager.getInstance().disconnectEquipment();
    }

    @Test
    public void bikeConnectsThroughItsLinkAndTakesItsReadings() throws Exception {
        EquipmentSerialLink.enableBluetooth();
        EquipmentProfileFixture rider = new EquipmentProfileFixture(-1, 27, "00:11:22:33:AA:BD");
        EquipmentManager manager = rider.manager;
        manager.connectEquipment();
        KettlerBikeDevice bike = (KettlerBikeDevice) manager.primaryEquipment;
        EquipmentSerialLink link = EquipmentSerialLink.await(bike.protocolHandler);
        // STX, parameter 0x0001 (authentication), type 3 (answer) escaped as 10 23, length 0, ETX, checksum
        link.send(0x02, 0, 1, 0x10, 0x23, 0, 0, 0x03, 0, 0);
        EquipmentTestListener.idleUntil(() -> rider.heard("connected"));
        link.expect(0x02, 0, 0x09, 1, 0, 0, 0x03);                          // rpm polled
        link.send(0x02, 0, 0x09, 0x10, 0x23, 0, 1, 90, 0x03, 0, 0);          // 90 rpm
        link.send(0x02, 0, 0x0b, 0x10, 0x23, 0, 1, 100, 0x03, 0, 0);         // 100 W
        TrainingValues values = TrainingValues.getInstance();
        EquipmentTestListener.idleUntil(() -> values.gear == 100);          // the power
        assertEquals(90, values.resistance);                                // the cadence
        // 48 rpm is 0x30, a plain data byte like the escaped DLE's second byte; then a pulse of 150
        link.send(0x02, 0, 0x09, 0x10, 0x23, 0, 1, 0x30, 0x03, 0, 0);
        link.send(0x02, 0, 0x08, 0x10, 0x23, 0, 0x10, 0x22, 0, 150, 0x03, 0, 0); // length 2 escaped
        EquipmentTestListener.idleUntil(() -> values.heartRate == 150);
        assertEquals(48, values.resistance);

        manager.disconnectEquipment();
        assertTrue(rider.heard("disconnected"));
    }
}
