/*
 * Drives one Bluetooth serial link to the exercise machine, turning outgoing parameter requests
 * into framed bytes and incoming bytes into listener callbacks. send wraps the parameter code,
 * type code, length field and payload as STX, escaped body, ETX and a two-byte checksum, and
 * writes it only for authentication frames or once the machine has answered one. receive appends
 * each chunk to the protocol singleton's buffer, cuts out complete frames, unescapes and parses
 * them, and hands them through that singleton's listener back to onMessage. onMessage updates the
 * authenticated flag and turns payload bytes into DeviceListener2 calls.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class KettlerProtocolDevice extends BluetoothConnection implements ProtocolListener
{
    private KettlerProtocol protocol;
    /**
     * Set by an ANSWER to AUTHENTIFICATION and cleared by an ERROR answer or by stop; while false,
     * send writes only authentication frames.
     */
    private boolean authenticated;
    /**
     * Receives the decoded readings; every callback in onMessage is skipped while it is null.
     */
    private DeviceListener2 listener3;

    public KettlerProtocolDevice(Context context, String deviceAddress, DeviceListener2 listener)
    {
        super(context, deviceAddress);
        protocol = KettlerProtocol.getInstance();
        authenticated = false;
        listener3 = null;
        uuid = "00001101-0000-1000-8000-00805f9b34fb";

        // Makes this object the singleton's listener, so frames decoded in receive come back to
        // onMessage; a later device constructor replaces it.
        protocol.listener = this;
        listener3 = listener;
    }

    /**
     * Connects to deviceAddress after BluetoothConnection's reconnect delay; the link's events go to
     * listener.
     */
    public final void start()
    {
        // Clears the retry count kept by BluetoothConnection before reconnecting.
        retryCount = 0;
        reconnect();
    }

    @Override
    public final synchronized void stop()
    {
        // Cleared first so that after a later start only authentication frames are written until
        // the machine answers again.
        authenticated = false;
        super.stop();
    }

    // ===== convert incoming data to parameter values ==================
    @Override
    public final void onMessage(ParameterId parameterId, MessageType2 messageType, byte[] data)
    {
        // Parameters without a case fall to default and are ignored; cases that call toInt read
        // the whole payload as one signed big-endian number.
        switch(parameterId)
        {
            case AUTHENTIFICATION:
                // Only ANSWER and ERROR change the flag; any other message type for this parameter
                // is ignored.
                if (messageType == MessageType2.ANSWER)
                {
                    authenticated = true;
                    if (listener3 != null)
                    {
                        listener3.onAuthenticated();
                    }
                }
                else if (messageType == MessageType2.ERROR)
                {
                    authenticated = false;
                    if (listener3 != null)
                    {
                        listener3.onAuthenticationFailed();
                    }
                }
                break;
            case POWER_CURRENT:

                if (listener3 != null)
                {
                    listener3.onPower(KettlerProtocol.toInt(data));
                }
                break;
            case POWER_TARGET:
                if (listener3 != null)
                {
                    int value = KettlerProtocol.toInt(data);
                }
                break;
            case SPEED:
                if (listener3 != null)
                {
                    int value = KettlerProtocol.toInt(data);
                }
                break;
            case SPEED_CURRENT:
                if (listener3 != null)
                {
                    // The speed arrives as a whole number and is only widened to float, with no
                    // scaling.
                    listener3.onSpeed((float)KettlerProtocol.toInt(data));
                }
                break;
            case SPEED_TARGET:
                if (listener3 != null)
                {
                    listener3.onSpeedTarget(KettlerProtocol.toInt(data));
                }
                break;
            case SPEED_MAX:
                if (listener3 != null)
                {
                    listener3.onSpeedMax(KettlerProtocol.toInt(data));
                }
                break;
            case SPEED_MIN:
                if (listener3 != null)
                {
                    int value = KettlerProtocol.toInt(data);
                }
                break;
            case DISTANCE:
                if (listener3 != null)
                {
                    listener3.onDistance(KettlerProtocol.toInt(data));
                }
                break;

            case ENERGY:
                if (listener3 != null)
                {
                    int value = KettlerProtocol.toInt(data);
                }
                break;
            case PULSE:
                // Pulse is the second payload byte, so payloads shorter than two bytes are
                // skipped.
                if (data == null || data.length < 2)
                {
                    break;
                }
                byte pulse = data[1];
                if (listener3 != null)
                {
                    // Masked to read the byte unsigned: 0xB4 gives 180 instead of -76.
                    listener3.onPulse(pulse & 0xFF);
                }
                break;
            case BRAKE_LEVEL:
                if (listener3 != null)
                {
                    int value = KettlerProtocol.toInt(data);
                }
                break;
            case BRAKE_LEVEL_MAX:
                if (listener3 != null)
                {
                    listener3.onBrakeLevelMax(KettlerProtocol.toInt(data));
                }
                break;
            case BRAKE_LEVEL_MIN:
                if (listener3 != null)
                {
                    listener3.onBrakeLevelMin(KettlerProtocol.toInt(data));
                }
                break;
            case ROWER_AUX_VALUES:
                if (listener3 != null)
                {
                    int value = KettlerProtocol.toInt(data);
                }
                break;
            case ROWER_MAX_BRAKE_LEVEL:
                if (listener3 != null)
                {
                    listener3.onBrakeLevelMax(KettlerProtocol.toInt(data));
                }
                break;
            case ROWER_MIN_BRAKE_LEVEL:
                if (listener3 != null)
                {
                    listener3.onBrakeLevelMin(KettlerProtocol.toInt(data));
                }
                break;
            case ROWER_STATUS:
                // At least 18 bytes are required because the last pair read sits at indexes 16 and
                // 17.
                if (listener3 != null && data != null && data.length >= 18)
                {
                    // Each reading is a signed big-endian byte pair at a fixed offset; {0x00,
                    // 0x50} at indexes 4-5 reports 80 rpm.
                    byte[] rawRpm = {data[4], data[5]};
                    listener3.onRpm(KettlerProtocol.toInt(rawRpm));

                    byte[] rawPower = {data[6], data[7]};
                    listener3.onPower(KettlerProtocol.toInt(rawPower));

                    byte[] rawSpeed = {data[12], data[13]};
                    listener3.onSpeed((float)KettlerProtocol.toInt(rawSpeed));

                    byte[] rawDistance = {data[16], data[17]};
                    listener3.onDistance(KettlerProtocol.toInt(rawDistance));
                }
                break;
            case RPM:
                if (listener3 != null)
                {
                    listener3.onRpm(KettlerProtocol.toInt(data));
                }
                break;
            default:
                break;
        }
    }

    /**
     * A frame split across chunks stays in the buffer until its ETX and both checksum bytes have
     * arrived; complete frames are handled in buffer order.
     */
    public final void receive(byte[] newData)
    {
        // append new data to existing buffer
        if(protocol.receiveBuffer == null)
        {
            protocol.receiveBuffer = newData;
        }
        else
        {
            byte[] temp = new byte[protocol.receiveBuffer.length + newData.length];
            System.arraycopy(protocol.receiveBuffer, 0, temp, 0, protocol.receiveBuffer.length);
            System.arraycopy(newData, 0, temp, protocol.receiveBuffer.length, newData.length);
            protocol.receiveBuffer = temp;
        }


        // split buffer to frames
        List<byte[]> frames = new ArrayList<byte[]>();
        int start = -1;
        int end = -1;
        // start tracks the latest STX and end the latest ETX; a frame is cut once both are set and
        // the two checksum bytes after ETX are in the buffer.
        for(int i = 0; i < protocol.receiveBuffer.length; ++i)
        {
            if(protocol.receiveBuffer[i] == KettlerProtocol.STX.plainByte)
            {
                start = i;
            }
            else if(protocol.receiveBuffer[i] == KettlerProtocol.ETX.plainByte)
            {
                end = i;
            }

            if(start != -1 && end != -1)
            {
                // frame runs from STX over ETX up to the 2 checksum bytes
                int length = end - start + 2 + 1;

                // Check whether the full frame is contained in the receive buffer
                if(end + 2 + 1 <= protocol.receiveBuffer.length)
                {
                    // Construct frame
                    byte[] frame = new byte[length];
                    // Example: STX at 0 and ETX at 7 give a frame of 7 - 0 + 3 = 10 bytes, which
                    // needs a buffer of at least 10 bytes.
                    System.arraycopy(protocol.receiveBuffer, start, frame, 0, length);
                    frames.add(frame);

                    // Moves start past the checksum so the next frame begins after it, and clears
                    // end so this ETX cannot close the next frame.
                    start = end + 1 + 2;
                    end = -1;
                }
            }
        }

        // adjust receive buffer
        int start2 = start;
        // Keeps the unfinished tail, from the last STX or from just after the last complete frame;
        // with no STX seen the whole buffer is kept. Example: one complete 10-byte frame leaves
        // start at 10 and an empty buffer.
        if(start == -1)
        {
            start2 = 0;
        }
        byte[] temp = new byte[protocol.receiveBuffer.length - start2];
        System.arraycopy(protocol.receiveBuffer, start2, temp, 0, protocol.receiveBuffer.length - start2);
        protocol.receiveBuffer = temp;

        // process frames
        if(frames.size() > 0)
        {
            for(byte[] frame : frames)
            {
                // remove escape codes
                byte[] message = KettlerProtocol.unescape(frame);
                // Six bytes are needed for STX, the two-byte parameter code, the type byte and the
                // two-byte length field; shorter frames are dropped.
                if(message.length < 6)
                {
                    continue;
                }

                // parse message
                byte[] parameterId = new byte[2];
                // Header layout after unescaping: index 0 STX, 1-2 parameter code, 3 type code,
                // 4-5 length, payload from index 6.
                System.arraycopy(message, 1, parameterId, 0, 2);
                byte[] messageType = new byte[1];
                System.arraycopy(message, 3, messageType, 0, 1);
                byte[] length = new byte[2];
                System.arraycopy(message, 4, length, 0, 2);
                int lengthInt = KettlerProtocol.toInt(length);
                // A frame whose length field exceeds the bytes after the six-byte header is
                // dropped; a zero or negative length leaves data null.
                if(lengthInt > message.length - 6)
                {
                    continue;
                }
                byte[] data = null;
                if(lengthInt > 0)
                {
                    data = new byte[lengthInt]; // data.length is lengthInt
                    System.arraycopy(message, 6, data, 0, lengthInt);
                }

                // notify registered listener
                if(protocol.listener != null)
                {
                    ParameterId parameter = protocol.findParameter(parameterId);
                    MessageType2 type = protocol.findMessageType(messageType[0]);
                    // Frames with an unknown parameter or type code are dropped without notice.
                    if(parameter == null || type == null)
                    {
                        continue;
                    }
                    protocol.listener.onMessage(parameter, type, data);
                }
            }
        }
    }

    // send new data to the Bluetooth device or discard it if not authenticated yet
    public final void send(ParameterId parameterId, MessageType2 messageType, byte[] data)
    {
        // use authentification data as payload if required
        if((parameterId == ParameterId.AUTHENTIFICATION))
        {
            // Whatever type and data the caller passes for AUTHENTIFICATION, the frame is a READ
            // carrying a fresh payload from createAuthRequest.
            messageType = MessageType2.READ;
            data = protocol.createAuthRequest();
        }
        if(data == null)
        {
            // Null data is sent as an empty payload, giving a length field of {0, 0}.
            data = new byte[0];
        }

        byte[] message = null;
        // A parameter or type missing from the protocol tables leaves message null, so nothing is
        // written.
        if(protocol.parameterCodes.containsKey(parameterId) && protocol.messageTypeCodes.containsKey(messageType))
        {
            // calculate length of escaped data
            byte[] length = {0, (byte) KettlerProtocol.escape(data).length};

            // add the checksum
            byte[] checkSum = null;
            if(protocol.parameterCodes.containsKey(parameterId) && protocol.messageTypeCodes.containsKey(messageType))
            {
                // The checksum covers the unescaped parameter code, type, length field and
                // payload, while the length field counts the escaped payload: {0x02} escapes to
                // two bytes, so the length field is {0, 2}. Only the low byte of that count is
                // kept.
                byte[] toSum = new byte[data.length + 5];
                System.arraycopy(protocol.parameterCodes.get(parameterId), 0, toSum, 0, 2);
                byte[] type = new byte[1];
                type[0] = protocol.messageTypeCodes.get(messageType);
                System.arraycopy(type, 0, toSum, 2, 1);
                System.arraycopy(length, 0, toSum, 3, length.length);
                System.arraycopy(data, 0, toSum, 5, data.length);
                // The int from Crc16.checksum is packed into two big-endian bytes, which go after
                // ETX without escaping.
                checkSum = KettlerProtocol.toBytes16(Crc16.checksum(toSum));
            }

            // calculate the escaped message
            byte[] toEscape = new byte[data.length + 5];
            System.arraycopy(protocol.parameterCodes.get(parameterId), 0, toEscape, 0, 2);
            byte[] type = new byte[1];
            type[0] = protocol.messageTypeCodes.get(messageType);
            System.arraycopy(type, 0, toEscape, 2, 1);
            System.arraycopy(length, 0, toEscape, 3, length.length);
            System.arraycopy(data, 0, toEscape, 5, data.length);
            // The same header and payload are escaped so control bytes inside them cannot be taken
            // for frame bounds.
            byte[] escaped = KettlerProtocol.escape(toEscape);

            // Frame layout: STX, escaped body, ETX, two checksum bytes, so its size is the escaped
            // length plus 4.
            message = new byte[escaped.length + 1 + 1 + checkSum.length];
            System.arraycopy(KettlerProtocol.STX.toArray(), 0, message, 0, 1);
            System.arraycopy(escaped, 0, message, 1, escaped.length);
            System.arraycopy(KettlerProtocol.ETX.toArray(), 0, message, escaped.length + 1, 1);
            System.arraycopy(checkSum, 0, message, escaped.length + 1 + 1, checkSum.length);
            // hex dump of the message, not used further
            String test = "";
            for(int j = 0; j < message.length; ++j)
            {
                if(!test.equals(""))
                {
                    test += " ";
                }
                test += Integer.toHexString(message[j]);
            }
        }

        // don't send bytes to display if not yet authenticated
        if((message != null) && ((parameterId == ParameterId.AUTHENTIFICATION) || authenticated))
        {
            // Before authentication other requests are dropped, not queued.
            super.write(message);
        }
    }

    /**
     * With null data the frame carries an empty payload; an AUTHENTIFICATION request still gets
     * the generated payload through send.
     */
    public final void request(ParameterId parameterId)
    {
        // send a "read" request to the unit without payload
        send(parameterId, MessageType2.READ, null);
    }


}
