/*
 * Feeds hand-built byte arrays to the packet classes and checks the decoded fields or the encoded
 * bytes, with multi-byte values little-endian. Measurement packets are built straight from bytes.
 * Trainer control-point responses go through BasePacket2.parse. Power-meter responses go through
 * PowerMeterControlPacket.parse on a BleCharacteristic wrapped from a GATT characteristic.
 * Advertisement bytes go through BtleScanRecordParser.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the packets decode and encode as their classes say (little-endian fields). */
@RunWith(RobolectricTestRunner.class)
public class SensorsPacketsTest {

	@Test
	public void measurementPacketsDecode() {
		assertEquals(72, new HeartRatePacket(new byte[] { 0x00, 72 }).heartrateBpm);
		// Flag bit 0 makes the rate 16-bit, so 0x34 then 0x01 reads as 0x0134, which is 308.
		assertEquals(0x0134, new HeartRatePacket(new byte[] { 0x01, 0x34, 0x01 }).heartrateBpm);

		// Wheel 0x01020304 revs at 0x0400 ticks, crank 0x0010 revs at 0x0800 ticks.
		final CscmPacket cscm = new CscmPacket(new byte[] { 0x03, 0x04, 0x03, 0x02, 0x01, 0x00, 0x04, 0x10, 0x00, 0x00, 0x08 });
		assertEquals(0x01020304L, cscm.getWheelRevs());
		assertEquals(0x0400, cscm.getWheelRevsTicks());
		assertEquals(0x10, cscm.getCrankRevs());
		assertEquals(0x0800, cscm.getCrankRevsTicks());
		// Flags 0x02 leave bit 0 clear, so there is no wheel data and the four bytes are crank
		// data only.
		assertFalse(new CscmPacket(new byte[] { 0x02, 0x10, 0x00, 0x00, 0x08 }).hasWheelRevs());

		// Flags 0, instantaneous power -2 W.
		assertEquals(-2, new CpmmStandardPacket(new byte[] { 0x00, 0x00, (byte) 0xFE, (byte) 0xFF }).getInstantaneousPower());

		// Running, stride and distance present: 2.5 m/s, 90 per minute, 1.20 m, 1234 tenths of a metre.
		final FootPodEvent rscm = new FootPodEvent(new byte[] { 0x07, (byte) 0x80, 0x02, 90, 120, 0x00, (byte) 0xD2, 0x04, 0x00, 0x00 });
		assertEquals(2.5, rscm.getSpeed(), 1e-9);
		assertEquals(90, rscm.getStepRate());
		assertEquals(1.2, rscm.getStride(), 1e-9);
		assertEquals(1234, rscm.getDistance());
		// With flags 0 there are no stride or distance fields, so four bytes hold only speed and
		// cadence.
		assertFalse(new FootPodEvent(new byte[] { 0x00, 0x00, 0x01, 60 }).hasDistance());
	}

	@Test
	public void trainerControlPointResponsesAndCommands() {
		// Byte 1, 0x01, is the success response code, and the final byte, 25, comes back as the
		// temperature.
		final BasePacket2 temperature = BasePacket2.parse(new byte[] { InnerOpCode.READ_TEMPERATURE.code, 0x01, 0x00, 25 });
		assertEquals(PacketType.CPMCPWR_ReadTemperaturePacket, temperature.type);
		assertTrue(temperature.responseCode.isSuccess());
		assertEquals(25, ((ReadTemperaturePacket) temperature).temperature);
		// An unknown response code byte reads as an error.
		assertEquals(ResponseCode.UNSPECIFIED_ERROR, BasePacket2.parse(new byte[] { InnerOpCode.TRAINER_SET_GRADE.code, 0x7F }).responseCode);

		// Grade 0 maps to the middle of the unsigned 16-bit range, low byte first.
		assertArrayEquals(new byte[] { InnerOpCode.TRAINER_SET_GRADE.code, 0x00, (byte) 0x80 }, SetGradePacket.encodeGrade(0f));
	}

	@Test
	public void trainerCommandsEncodeSignedValuesLowByteFirst() {
		// A negative grade wraps into the unsigned 16-bit field: -1.5 % is -150, 0xFF6A.
		assertArrayEquals(new byte[] { InnerOpCode.TRAINER_SET_SIM_MODE.code, 0x6A, (byte) 0xFF, 0x04, 0x00, 0x33, 0x01 },
				SetSimModePacket.encodeSimMode(-1.5f, 0.004f, 0.307f));
		// 2096 times 10 is 20960, which is 0x51E0, sent as E0 then 51.
		assertArrayEquals(new byte[] { InnerOpCode.TRAINER_SET_WHEEL_CIRCUMFERENCE.code, (byte) 0xE0, 0x51 },
				SetWheelCircumferencePacket.encodeWheelCircumference(2096f));
	}

	@Test
	public void powerMeterControlPointResponses() {
		// The bytes are: response op code 0x20, request op code 0x05, success 0x01, then 0x015A =
		// 346 half-millimetres, which is 173.0 mm.
		final BleCharacteristic crank = characteristic(0x2A66, new byte[] { 0x20, 0x05, 0x01, 0x5A, 0x01 });
		final GetCrankLengthPacket length = (GetCrankLengthPacket) PowerMeterControlPacket.parse(crank);
		assertTrue(length.isSuccess());
		assertEquals(173.0, length.crankLength, 1e-9);
		final SensorOffsetPacket offset = (SensorOffsetPacket) PowerMeterControlPacket.parse(
				characteristic(0x2A66, new byte[] { 0x20, 0x0C, 0x01, (byte) 0xF6, (byte) 0xFF }));
		assertEquals(-10, offset.offset);
		// Result code 0x03 is not success, so isSuccess is false.
		assertFalse(((SetCrankLengthPacket) PowerMeterControlPacket.parse(
				characteristic(0x2A66, new byte[] { 0x20, 0x04, 0x03 }))).isSuccess());
		// A value that is no response gives no packet.
		assertEquals(null, PowerMeterControlPacket.parse(characteristic(0x2A66, new byte[] { 0x04, 0x5A, 0x01 })));
	}

	@Test
	public void advertisedServicesGiveTheSensorType() {
		// 16-bit list: cycling speed and cadence; 128-bit list: heart rate in bytes 12 and 13.
		assertEquals(SensorType3.BIKE_SPEED_CADENCE, BtleScanRecordParser.parseDeviceType(new byte[] { 0x03, 0x03, 0x16, 0x18 }));
		// Length 17 covers the type byte and a 16-byte UUID; type 0x07 is the complete 128-bit
		// list. The UUID is little-endian, so its 16-bit number sits at UUID bytes 12 and 13,
		// which are array indexes 14 and 15.
		final byte[] longForm = new byte[18];
		longForm[0] = 17;
		longForm[1] = 0x07;
		longForm[14] = 0x0D;
		longForm[15] = 0x18;
		assertEquals(SensorType3.HEARTRATE, BtleScanRecordParser.parseDeviceType(longForm));
	}

	/**
	 * Wraps a GATT characteristic holding the given value, so parse sees the same input a
	 * notification would give.
	 */
	private static BleCharacteristic characteristic(int shortUuid, byte[] value) {
		final android.bluetooth.BluetoothGattCharacteristic gatt = new android.bluetooth.BluetoothGattCharacteristic(
				java.util.UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", shortUuid)),
				android.bluetooth.BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
		gatt.setValue(value);
		return BleCharacteristic.fromGatt(gatt);
	}
}
