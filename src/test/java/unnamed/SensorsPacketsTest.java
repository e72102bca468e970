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
		assertEquals(0x0134, new HeartRatePacket(new byte[] { 0x01, 0x34, 0x01 }).heartrateBpm);

		// Wheel 0x01020304 revs at 0x0400 ticks, crank 0x0010 revs at 0x0800 ticks.
		final CscmPacket cscm = new CscmPacket(new byte[] { 0x03, 0x04, 0x03, 0x02, 0x01, 0x00, 0x04, 0x10, 0x00, 0x00, 0x08 });
		assertEquals(0x01020304L, cscm.getWheelRevs());
		assertEquals(0x0400, cscm.getWheelRevsTicks());
		assertEquals(0x10, cscm.getCrankRevs());
		assertEquals(0x0800, cscm.getCrankRevsTicks());
		assertFalse(new CscmPacket(new byte[] { 0x02, 0x10, 0x00, 0x00, 0x08 }).hasWheelRevs());

		// Flags 0, instantaneous power -2 W.
		assertEquals(-2, new CpmmStandardPacket(new byte[] { 0x00, 0x00, (byte) 0xFE, (byte) 0xFF }).getInstantaneousPower());

		// Running, stride and distance present: 2.5 m/s, 90 per minute, 1.20 m, 1234 tenths of a metre.
		final FootPodEvent rscm = new FootPodEvent(new byte[] { 0x07, (byte) 0x80, 0x02, 90, 120, 0x00, (byte) 0xD2, 0x04, 0x00, 0x00 });
		assertEquals(2.5, rscm.getSpeed(), 1e-9);
		assertEquals(90, rscm.getStepRate());
		assertEquals(1.2, rscm.getStride(), 1e-9);
		assertEquals(1234, rscm.getDistance());
		assertFalse(new FootPodEvent(new byte[] { 0x00, 0x00, 0x01, 60 }).hasDistance());
	}

	@Test
	public void trainerControlPointResponsesAndCommands() {
		final BasePacket2 temperature = BasePacket2.parse(new byte[] { InnerOpCode.READ_TEMPERATURE.code, 0x01, 0x00, 25 });
		assertEquals(PacketType.CPMCPWR_ReadTemperaturePacket, temperature.type);
		assertTrue(temperature.responseCode.isSuccess());
		assertEquals(25, ((ReadTemperaturePacket) temperature).temperature);
		// An unknown response code byte reads as an error.
		assertEquals(ResponseCode.UNSPECIFIED_ERROR, BasePacket2.parse(new byte[] { InnerOpCode.TRAINER_SET_GRADE.code, 0x7F }).responseCode);

		// Grade 0 maps to the middle of the unsigned 16-bit range, low byte first.
		assertArrayEquals(new byte[] { InnerOpCode.TRAINER_SET_GRADE.code, 0x00, (byte) 0x80 }, SetGradePacket.encodeGrade(0f));
	}
}
