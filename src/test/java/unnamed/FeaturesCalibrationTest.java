/*
 * Checks the running calibration both against a connected BtleDevice and in byte form. The first
 * test drives the helper's start, stop and reset through control point notifications. A refused
 * SetActivityCalibration response frees the helper for a new start, while an accepted one keeps it
 * busy. The second test encodes a curve block into a SetActivityCalibration request, wraps the
 * same block in a GetActivityCalibration response built by responseFrame, and decodes it back to
 * the curve's three values.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Job 3: the running calibration's curve as the controller writes it, and the device's stored
 * calibration read back and decoded.
 */
@RunWith(RobolectricTestRunner.class)
public class FeaturesCalibrationTest {

    /**
     * Builds a running-mode GetActivityCalibration response: two header bytes, the op code, the
     * response code at index 3, the mode, part 0, then the body unchanged.
     */
    private static byte[] responseFrame(int responseCode, byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xfe);                                 // response packet
        out.write(0x20);                                 // response op
        out.write(OpCode.GetActivityCalibration.code);
        out.write(responseCode);
        out.write(MeasureMode.RUNNING.code);
        out.write(0);                                    // part
        out.write(body, 0, body.length);
        return out.toByteArray();
    }

    @Test
    public void calibrationRunsOnTheDeviceThatBtleDeviceConnects() throws Exception {
        // The device offers the TICKR X control point: BtleDevice creates the calibration helper.
        BluetoothGattService service = new BluetoothGattService(
                UUID.fromString("0000ee01-0000-1000-8000-00805f9b34fb"), 0);
        BluetoothGattCharacteristic controlPoint = FeaturesFirmwareTest.gattCharacteristic(0xE011, service);
        BtleDevice device = FeaturesFirmwareTest.connect(RuntimeEnvironment.getApplication(), new ArrayList<String>(), service);
        BluetoothGatt gatt = device.connection.connection.getGatt();
        RunCalibrationFeature calibration = (RunCalibrationFeature) device.getHelper(CalibrationController.class);

        // The reference source gives null on every call; no assertion here depends on what it
        // supplies.
        SmoothnessSource reference = () -> null;
        assertEquals(UpgradeResult.SUCCESS, calibration.startCalibration(reference));
        // A second start, made before the device has answered the first, is turned away.
        assertEquals(UpgradeResult.BUSY, calibration.startCalibration(reference));
        // The device refuses the curve: the run ends, and a new one can start.
        controlPoint.setValue(new byte[] {(byte) 0xfe, 0x20, OpCode.SetActivityCalibration.code, 0x04, 1, 0});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, controlPoint);
        // idle(2) advances the main looper by one second, so the handling posted for the
        // notification runs before the next start.
        FeaturesFirmwareTest.idle(2);
        assertEquals(UpgradeResult.SUCCESS, calibration.startCalibration(reference));
        // The device takes it: calibrating, still busy for another start.
        controlPoint.setValue(new byte[] {(byte) 0xfe, 0x20, OpCode.SetActivityCalibration.code, 0x01, 1, 0});
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, controlPoint);
        FeaturesFirmwareTest.idle(2);
        assertEquals(UpgradeResult.BUSY, calibration.startCalibration(reference));
        // While the run is calibrating, stopCalibration returns null, and a reset is accepted
        // afterwards.
        assertEquals(null, calibration.stopCalibration());
        assertEquals(UpgradeResult.SUCCESS, calibration.resetCalibration());
    }

    @Test
    public void curveIsWrittenAndTheStoredCalibrationDecodes() {
        // The curve's first block is reused both as the body of the write request and as the
        // stored data read back.
        byte[] block = RunningCalibration.fromPacket(new CurveParams(310.3, -196.1, 33.0)).readBlock(0);
        byte[] request = SetActivityCalibrationResponse.encodeRequest(MeasureMode.RUNNING, 0, block);
        // The request is 16 bytes for this block, with the op code first and the mode second.
        assertEquals(16, request.length);
        assertEquals(OpCode.SetActivityCalibration.code, request[0]);
        assertEquals(MeasureMode.RUNNING.code, request[1]);

        // Decoding these leading bytes yields the GetActivityCalibration response class, as the
        // next assertion checks.
        TxcpPacket packet = TxcpPacket.decode(new ByteReader(responseFrame(0x01, block)));
        assertTrue(packet instanceof TxcprGetActivityCalibrationPacket);
        TxcprGetActivityCalibrationPacket stored = (TxcprGetActivityCalibrationPacket) packet;
        assertTrue(stored.isSuccess());
        assertEquals(MeasureMode.RUNNING, stored.activityType);
        assertArrayEquals(block, stored.data);
        // The decoded curve equals the CurveParams exactly, so the block carries all three values
        // through the round trip.
        assertEquals("RunningCalibration [mA=310.3, mB=-196.1, mC=33.0]",
                RunningCalibration.fromData(stored.data).toString());

        // A failed read carries no data, and an unknown calibration type decodes to nothing.
        TxcprGetActivityCalibrationPacket failed =
                (TxcprGetActivityCalibrationPacket) TxcpPacket.decode(new ByteReader(responseFrame(0x04, block)));
        // Response code 0x04 yields null data even though the frame still carries the block.
        assertNull(failed.data);
        // The block is changed only after the round trips above, so their assertions are
        // unaffected.
        block[0] = 2;
        assertNull(RunningCalibration.fromData(block));
    }
}
