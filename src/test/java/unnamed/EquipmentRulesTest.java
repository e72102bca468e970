/*
 * Checks the pieces the drivers build on, with no device or socket: ProtocolMessage framing and
 * checksums, DataFrame decoding for bike and treadmill, SmartHomeEquipment's level lookup, and
 * SocketTrainerHandler's parsing of text lines fed straight into handleMessage.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Message;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the equipment drivers rest on: frames, checksums, decoding, levels. */
@RunWith(RobolectricTestRunner.class)
public class EquipmentRulesTest {

    /**
     * Keeps the low eight bits of each int, so 0xf0 becomes the byte -16 that the frames hold.
     */
    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    @Test
    public void iConsoleFramesCarryTheLowByteOfTheirSum() {
        byte prefix = (byte) 0xf0;
        // Prefix, command and both ids, then a checksum over all four: 0xf0 + 0xa0 + 1 + 2 = 403,
        // low byte 0x93.
        assertArrayEquals(bytes(0xf0, 0xa0, 1, 2, 0x93),
                new ProtocolMessage(MessageType.SEND_CONNECT, (byte) 0xa0, (byte) 0).buildFrame(prefix, (byte) 1, (byte) 2));
        // A one-byte payload gives a six-byte frame: 0xf0 + 0xa5 + 4 = 409, low byte 0x99.
        assertArrayEquals(bytes(0xf0, 0xa5, 0, 0, 4, 0x99),
                new ProtocolMessage(MessageType.SEND_RESET, (byte) 0xa5, (byte) 4).buildFrame(prefix, (byte) 0, (byte) 0));
        // 0xf0 + 0xac + 1 + 100 + 100 = 613, low byte 0x65.
        assertArrayEquals(bytes(0xf0, 0xac, 0, 0, 1, 100, 100, 0x65),
                new ProtocolMessage(MessageType.SEND_IROUTE_INFO, (byte) 0xac, bytes(1, 100, 100)).buildFrame(prefix, (byte) 0, (byte) 0));
        byte[] eleven = new ProtocolMessage(MessageType.SEND_SPORT_SET_DATA, (byte) 0xa4, bytes(1, 1, 1, 1, 1, 1, 1, 2, 2, 1, 1))
                .buildFrame(prefix, (byte) 0, (byte) 0);
        // Four header bytes, eleven payload bytes and one checksum; the payload, nine ones and two
        // twos, sums to 13.
        assertEquals(16, eleven.length);
        assertEquals((byte) (0xf0 + 0xa4 + 13), eleven[15]);
        // only payloads of 1, 3 and 11 bytes are framed
        assertNull(new ProtocolMessage(MessageType.SEND_SPORT_SET_DATA, (byte) 0xa4, bytes(1, 2)).buildFrame(prefix, (byte) 0, (byte) 0));
    }

    @Test
    public void dataFramesDecodePerMachine() {
        // Fifteen readings in constructor order, paired as speed 2,5, time 1,15, power 3,4,
        // cadence 0,90, heart rate 1,20 and distance 6,7.
        int[] b = {0, 0, 2, 5, 1, 15, 3, 4, 0, 90, 1, 20, 6, 7, 0};
        DataFrame bike = new DataFrame(DeviceType3.ICONSOLE_PLUS_TYPE_BIKE, b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9], b[10], b[11], b[12], b[13], b[14]);
        DataFrame treadmill = new DataFrame(DeviceType3.IRUNNING_TYPE_TREADMILL, b[0], b[1], b[2], b[3], b[4], b[5], b[6], b[7], b[8], b[9], b[10], b[11], b[12], b[13], b[14]);
        assertEquals(20.5f, bike.getSpeed(), 0.001f);
        assertEquals(20.5f, treadmill.getSpeed(), 0.001f);
        // The same bytes give a time of 115 on the bike and 0 on the treadmill, so time depends on
        // the machine type as power does.
        assertEquals(115, bike.getTime());
        assertEquals(0, treadmill.getTime());
        assertEquals(30400f, bike.getPower(), 0.5f);      // (3 * 10 + 4 / 10) * 1000
        assertEquals(3040f, treadmill.getPower(), 0.5f);  // 3 * 1000 + 4 * 10
        assertEquals(90, bike.getCadence());
        assertEquals(120, treadmill.getHeartRate());
        assertEquals(60.7f, bike.getDistance(), 0.001f);
        // the older frame form takes each byte less one; 0 wraps to 255
        byte[] raw = new byte[19];
        // Only bytes 16 and 17 are set and the rest stay 0: (3 - 1) * 10 = 20, and 0 - 1 wraps to
        // 255, which gives 25.5.
        raw[16] = 3;
        raw[17] = 0;
        assertEquals(20f + 25.5f, new DataFrame(raw).getDistance(), 0.001f);
        assertEquals(255, ByteUtil.toUnsigned((byte) 0xff));
    }

    @Test
    public void levelsAreFoundBySlopeAndReportedOnceEach() {
        // findLevel remembers the level it last returned, so these calls must run in this order,
        // and a repeat of the current level gives null.
        SmartHomeEquipment workout = new SmartHomeEquipment(null);
        workout.levels = Arrays.asList(new EquipmentLevel(1, 2, 3, 1, 0f, -5f, "easy"),
                new EquipmentLevel(1, 2, 3, 2, 5f, 0f, "hard"));
        assertEquals("hard", workout.findLevel(3f).message);
        assertNull(workout.findLevel(4f));                 // same level again
        assertEquals("easy", workout.findLevel(-1f).message);
        assertNull(workout.findLevel(9f));                 // outside every range: the level stays
        // Keeps only "easy", which is also the level last returned.
        workout.levels = workout.levels.subList(0, 1);
        assertNull(workout.findLevel(-1f));                // one level only
    }

    @Test
    public void tcpTrainerLinesAddDistanceAndKeepTheLastCadence() throws Exception {
        // Port 1 on the loopback address; the test feeds lines to the handler directly and reads
        // only the events.
        SocketBikeTrainer trainer = new SocketBikeTrainer("127.0.0.1", 1);
        EquipmentTestListener listener = new EquipmentTestListener();
        trainer.listener = listener;
        trainer.start2();
        SocketTrainerHandler handler = (SocketTrainerHandler) trainer.handler;
        handler.handleMessage(Message.obtain(handler, 0, "kph=36 cad=80 bad hr="));
        // Spaces the two lines at least 0.1 s apart, which the distance check below rests on.
        Thread.sleep(100);
        handler.handleMessage(Message.obtain(handler, 0, "kph=36 cad=65535"));
        // One event per line, even for the line that holds the stray token "bad".
        assertEquals(2, listener.events.size());
        DeviceEvent second = listener.events.get(1);
        // Cadence lands in the event's resistance field, as it does in TrainingValues.
        assertEquals(80, second.resistance);               // 65535 keeps the last cadence
        assertEquals(-1, second.heartRate);                // "hr=" has no value
        // 36 km/h is 10 m/s over the time between the lines: 0.1 s or more gives a metre or more
        assertTrue(second.cadence >= 1);
    }
}
