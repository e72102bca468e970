/*
 * Holds the wire-level rules shared by the device connection: tables mapping each parameter and
 * message type to its byte code, a receive buffer and a listener that the device object fills in,
 * and static helpers for escaping, unescaping, number packing and building the authentication
 * payload. One eager instance is reached through getInstance, so every caller shares the same
 * tables, buffer and listener. Outgoing frame bodies pass through escape, and incoming frames pass
 * through unescape before the lookup methods turn their codes back into enum values.
 */
package unnamed;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class KettlerProtocol
{
    private static final String TAG = KettlerProtocol.class.getSimpleName();
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static KettlerProtocol instance = new KettlerProtocol();

    // Key appended to the random bytes before hashing the authentication request
    private static final byte[] EMPTY = {};
    // Control code definitions
    public static final ControlCode STX = new ControlCode((byte) 0x02, (byte) 0x22);
    public static final ControlCode ETX = new ControlCode((byte) 0x03, (byte) 0x23);
    /**
     * DLE is the escape marker: escape writes it before the escaped form of any STX, ETX or DLE
     * byte in a frame body, so those bytes inside a body never look like frame bounds.
     */
    public static final ControlCode DLE = new ControlCode((byte) 0x10, (byte) 0x30);

    private final int stxSize = 1;
    private final int parameterSize = 2;
    private final int lengthSize = 2;
    private final int typeSize = 1;
    private final int checksumSize = 2;

    /**
     * Two-byte big-endian parameter codes; the rower entries hold empty arrays, so a two-byte code
     * read from a frame never matches them in findParameter.
     */
    HashMap<ParameterId, byte[]> parameterCodes;
    HashMap<MessageType2, Byte> messageTypeCodes;
    /**
     * Each KettlerProtocolDevice constructor stores itself here, replacing any earlier device, so
     * decoded frames go to the most recently built one.
     */
    ProtocolListener listener;

    // receive buffer
    byte[] receiveBuffer;

    public static KettlerProtocol getInstance()
    {
        return instance;
    }

    private KettlerProtocol()
    {
        // init fields
        parameterCodes = new HashMap<ParameterId, byte[]>();
        messageTypeCodes = new HashMap<MessageType2, Byte>();

        // Null means no bytes are pending; receive then takes the first chunk as the whole buffer.
        receiveBuffer = null;

        // --- Initialize parameterCodes ---
        parameterCodes.put(ParameterId.AUTHENTIFICATION, new byte[]{0x00, 0x01});
        parameterCodes.put(ParameterId.FIRMWARE_VERSION, new byte[]{0x00, 0x02});
        parameterCodes.put(ParameterId.DEVICE_STATE, new byte[]{0x00, 0x06});
        parameterCodes.put(ParameterId.DEVICE_BRAKE_MODE, new byte[]{0x00, 0x07});
        parameterCodes.put(ParameterId.PULSE, new byte[]{0x00, 0x08});
        parameterCodes.put(ParameterId.RPM, new byte[]{0x00, 0x09});
        parameterCodes.put(ParameterId.POWER_TARGET, new byte[]{0x00, 0x0A});
        parameterCodes.put(ParameterId.POWER_CURRENT, new byte[]{0x00, 0x0B});
        parameterCodes.put(ParameterId.POWER_MIN, new byte[]{0x00, 0x0C});
        parameterCodes.put(ParameterId.POWER_MAX, new byte[]{0x00, 0x0D});
        parameterCodes.put(ParameterId.SPEED, new byte[]{0x00, 0x0E});
        parameterCodes.put(ParameterId.DISTANCE, new byte[]{0x00, 0x0F});
        parameterCodes.put(ParameterId.ENERGY, new byte[]{0x00, 0x10});
        parameterCodes.put(ParameterId.DEVICE_NAME, new byte[]{0x00, 0x14});
        parameterCodes.put(ParameterId.SERIAL_NUMBER, new byte[]{0x00, 0x15});
        parameterCodes.put(ParameterId.ARTICLE_NUMBER, new byte[]{0x00, 0x16});
        parameterCodes.put(ParameterId.CALIBRATION_VERSION, new byte[]{0x00, 0x17});
        parameterCodes.put(ParameterId.DEVICE_TYPE, new byte[]{0x00, 0x18});
        parameterCodes.put(ParameterId.DEVICE_IDENTIFIER, new byte[]{0x00, 0x19});
        parameterCodes.put(ParameterId.POWER_RANGE, new byte[]{0x00, 0x1A});
        parameterCodes.put(ParameterId.BRAKE_LEVEL, new byte[]{0x00, 0x1B});
        parameterCodes.put(ParameterId.BRAKE_LEVEL_MIN, new byte[]{0x00, 0x1C});
        parameterCodes.put(ParameterId.BRAKE_LEVEL_MAX, new byte[]{0x00, 0x1D});
        parameterCodes.put(ParameterId.INCLINATION_TARGET, new byte[]{0x00, 0x1E});
        parameterCodes.put(ParameterId.INCLINATION_CURRENT, new byte[]{0x00, 0x1F});
        parameterCodes.put(ParameterId.INCLINATION_MIN, new byte[]{0x00, 0x20});
        parameterCodes.put(ParameterId.INCLINATION_MAX, new byte[]{0x00, 0x21});
        parameterCodes.put(ParameterId.SPEED_TARGET, new byte[]{0x00, 0x22});
        parameterCodes.put(ParameterId.SPEED_CURRENT, new byte[]{0x00, 0x23});
        parameterCodes.put(ParameterId.SPEED_MIN, new byte[]{0x00, 0x24});
        parameterCodes.put(ParameterId.SPEED_MAX, new byte[]{0x00, 0x25});
        parameterCodes.put(ParameterId.START_STOP, new byte[]{0x00, 0x26});
        // kettler rowing machine specific
        parameterCodes.put(ParameterId.ROWER_SETUP, new byte[]{});
        parameterCodes.put(ParameterId.ROWER_BRAKE_LEVEL, new byte[]{});
        parameterCodes.put(ParameterId.ROWER_MIN_BRAKE_LEVEL, new byte[]{});
        parameterCodes.put(ParameterId.ROWER_MAX_BRAKE_LEVEL, new byte[]{});
        parameterCodes.put(ParameterId.ROWER_AUX_VALUES, new byte[]{});
        parameterCodes.put(ParameterId.ROWER_STATUS, new byte[]{});


        // --- Initialize messageTypeCodes ---
        messageTypeCodes.put(MessageType2.READ, (byte) 0x01);
        messageTypeCodes.put(MessageType2.WRITE, (byte) 0x02);
        messageTypeCodes.put(MessageType2.ANSWER, (byte) 0x03);
        messageTypeCodes.put(MessageType2.STATUS, (byte) 0x04);
        messageTypeCodes.put(MessageType2.ERROR, (byte) 0x05);
        messageTypeCodes.put(MessageType2.RESET, (byte) 0x06);
    }

    /**
     * Scans the entries comparing array contents, since byte[] keys have no value equality.
     * Example: {0x00, 0x0B} gives POWER_CURRENT; a code with no match gives null, and receive then
     * drops the frame.
     */
    public final ParameterId findParameter(byte[] parameterCode)
    {
        Iterator i = parameterCodes.entrySet().iterator();
        while(i.hasNext())
        {
            Map.Entry<ParameterId, byte[]> entry = (Map.Entry<ParameterId, byte[]>) i.next();
            if(Arrays.equals(parameterCode, entry.getValue()))
            {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Reverse lookup by scanning the map: 0x03 gives ANSWER, and an unknown code gives null.
     */
    public final MessageType2 findMessageType(byte messageTypeCode)
    {
        Iterator i = messageTypeCodes.entrySet().iterator();
        while(i.hasNext())
        {
            Map.Entry<MessageType2, Byte> entry = (Map.Entry<MessageType2, Byte>) i.next();
            // The Byte value is unboxed, so this compares numbers rather than object identity.
            if(messageTypeCode == entry.getValue())
            {
                return entry.getKey();
            }
        }

        return null;
    }

    /**
     * Builds the authentication payload: two random bytes followed by the digest of those bytes
     * with EMPTY after them, so its length is 2 plus the digest length.
     */
    static byte[] createAuthRequest()
    {
        // --- construct random number ---
        byte[] random2bytes = new byte[2];
        Random random = new Random();
        random.nextBytes(random2bytes);

        // --- construct payload ---
        byte[] toDigest = new byte[EMPTY.length + 2];
        System.arraycopy(random2bytes, 0, toDigest, 0, 2);
        System.arraycopy(EMPTY, 0, toDigest, 2, EMPTY.length);
        byte[] digest = digest(toDigest);
        // Payload layout: bytes 0-1 are the random bytes, bytes 2 onward the digest.
        byte[] digestPayload = new byte[digest.length + 2];
        System.arraycopy(random2bytes, 0, digestPayload, 0, 2);
        System.arraycopy(digest, 0, digestPayload, 2, digest.length);
        return digestPayload;
    }

    /**
     * Reads the bytes as a signed big-endian two's-complement number: {0x01, 0x2C} gives 300,
     * {0xFF, 0xFF} gives -1 and {0x80} gives -128. BigInteger rejects a zero-length array with
     * NumberFormatException.
     */
    public static int toInt(byte[] bytes)
    {
        BigInteger b = new BigInteger(bytes);
        return b.intValue();
    }

    /**
     * Packs the low 16 bits big-endian: 300 gives {0x01, 0x2C}, and higher bits are dropped, so
     * 65836 gives the same two bytes.
     */
    public static byte[] toBytes16(int num)
    {
        return new byte[]{(byte) (num >>> 8), (byte) num};
    }

    /**
     * Keeps only the low 8 bits, so 300 becomes {0x2C}.
     */
    public static byte[] toByte(int num)
    {
        return new byte[]{(byte) num};
    }

    /**
     * Replaces each STX, ETX or DLE byte with DLE followed by that code's escaped byte and copies
     * every other byte unchanged, so the output grows by one byte per control byte. Example:
     * {0x41, 0x02, 0x10} becomes {0x41, 0x10, 0x22, 0x10, 0x30}.
     */
    static byte[] escape(byte[] toEscape)
    {
        List<Byte> result = new ArrayList<Byte>();
        for(int j = 0; j < toEscape.length; ++j)
        {
            byte value = toEscape[j];
            if((value == STX.plainByte) || (value == ETX.plainByte) || (value == DLE.plainByte))
            {
                // escaping required
                result.add(DLE.plainByte);
                if(value == STX.plainByte)
                {
                    result.add(STX.escapedByte);
                }
                else if(value == ETX.plainByte)
                {
                    result.add(ETX.escapedByte);
                }
                else if(value == DLE.plainByte)
                {
                    result.add(DLE.escapedByte);
                }
            }
            else
            {
                // no escaping required
                result.add(value);
            }
        }

        // convert list to byte-array
        byte[] message = new byte[result.size()];
        for(int j = 0; j < result.size(); ++j)
        {
            message[j] = result.get(j).byteValue();
        }
        return message;
    }

    /**
     * Reverses escape: a DLE byte is dropped and the byte after it is mapped back from its escaped
     * form, so {0x41, 0x10, 0x22} becomes {0x41, 0x02}. A byte after DLE that is none of the three
     * escaped forms is dropped too, while plain STX and ETX pass through, so the frame bounds from
     * receive stay in place.
     */
    static byte[] unescape(byte[] toUnescape)
    {
        List<Byte> result = new ArrayList<Byte>();

        for(int j = 0; j < toUnescape.length; ++j)
        {
            byte value = toUnescape[j];
            // only the byte after an escape marker stands for a control code
            if((j > 0 && toUnescape[j - 1] == DLE.plainByte) || (value == DLE.plainByte))
            {
                if(value == STX.escapedByte)
                {
                    result.add(STX.plainByte);
                }
                else if(value == ETX.escapedByte)
                {
                    result.add(ETX.plainByte);
                }
                else if(value == DLE.escapedByte)
                {
                    result.add(DLE.plainByte);
                }
            }
            else
            {
                // no unescaping required
                result.add(value);
            }
        }

        // convert list to byte-array
        byte[] unescaped = new byte[result.size()];
        for(int j = 0; j < result.size(); ++j)
        {
            unescaped[j] = result.get(j).byteValue();
        }
        return unescaped;
    }

    /**
     * Hashes the input with MessageDigest; on NoSuchAlgorithmException it prints the stack trace
     * and returns null.
     */
    private static byte[] digest(byte[] toDigest)
    {
        byte[] digested = null;
        try
        {
            // calculate digest
            MessageDigest digester = MessageDigest.getInstance("");
            digester.update(toDigest);
            digested = digester.digest();
        }
        catch(NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return digested;
    }
}
