package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 3, Kettler (type 26) through EquipmentManager: the serial link's service id is empty in the code, so connecting is
 * reported as failed; an authentication answer from the machine then starts the device.
 */
@RunWith(RobolectricTestRunner.class)
public class EquipmentKettlerTest {

    @After
    public void disconnect() {
        EquipmentManager.getInstance().disconnectEquipment();
    }

    @Test
    public void failedLinkIsReportedAndAnAuthenticationAnswerStartsTheDevice() throws Exception {
        EquipmentSerialLink.enableBluetooth();
        EquipmentProfileFixture rider = new EquipmentProfileFixture(-1, 26, "00:11:22:33:AA:BD");
        EquipmentManager manager = rider.manager;
        manager.connectEquipment();
        KettlerRawDevice kettler = (KettlerRawDevice) manager.primaryEquipment;
        EquipmentTestListener.idleUntil(() -> rider.heard("paused"));   // a failed primary link

        // STX, escaped parameter 0x0001 (authentication), type 3 (answer), length 0, ETX, checksum
        byte[] body = KettlerProtocol.escape(new byte[] {0, 1, 3, 0, 0});
        byte[] frame = new byte[body.length + 4];
        frame[0] = 0x02;
        System.arraycopy(body, 0, frame, 1, body.length);
        frame[body.length + 1] = 0x03;
        frame[body.length + 2] = 0x55;
        frame[body.length + 3] = 0x66;
        kettler.onDataReceived(frame);
        assertTrue(rider.heard("connected"));
        assertTrue(manager.isEquipmentConnected());

        manager.disconnectEquipment();
        assertTrue(rider.heard("disconnected"));
    }
}
