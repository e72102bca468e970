package com.dsi.ant.message.fromhost;

import com.dsi.ant.message.MessageUtils;

/**
 *         Sets a Channel ID to a serial number received from an ANT Device. The serial number received must
 *         be scaled to 8 bits and known to be unique. The serial number is contained in the fifth and sixth
 *         bytes of the Broadcast data message from the ANT slave device.
 */
public final class SerialNumberSetChannelIdMessage extends AntMessageFromHost
{

    /**
     * Offset value for ANT message pair bit field.
     */
    public static final int OFFSET_PAIRING_BIT          = 1;

    /**
     * Offset value for ANT message device type field.
     */
    public static final int OFFSET_DEVICE_TYPE          = 1;

    /**
     * Size (in bytes) of ANT message device type field.
     */
    public static final int SIZE_DEVICE_TYPE            = 1;

    /**
     * Offset value for ANT message transmission type field.
     */
    public static final int OFFSET_TRANSMISSION_TYPE    = 2;

    /**
     * Size (in bytes) of ANT message transmission type field.
     */
    public static final int SIZE_TRANSMISSION_TYPE      = 1;

    /**
     * Bitmask for ANT message pair bit field.
     */
    public static final int BITMASK_PAIR                = 0x80;

    /**
     * Bitmask for ANT message device type field.
     */
    public static final int BITMASK_DEVICE_TYPE         = 0x7f;

    private static final MessageFromHostType messageType
        = MessageFromHostType.SERIAL_NUMBER_SET_CHANNEL_ID;

    /**
     * The pair flag and the device type share byte 1. Bit 7 (BITMASK_PAIR) is the flag and bits 0
     * to 6 (BITMASK_DEVICE_TYPE) are the device type.
     */
    private final boolean pair;
    private final int deviceType;
    private final int transmissionType;

    /**
     * No range check is made. deviceType must stay within 0 to 127, or it runs into the pair bit
     * when encoded.
     */
    public SerialNumberSetChannelIdMessage(boolean pair,
                                           int deviceType,
                                           int transmissionType)
    {
        this.pair = pair;
        this.deviceType = deviceType;
        this.transmissionType = transmissionType;
    }

    /**
     * Splits byte 1 into the pair flag and the 7-bit device type, and reads the transmission type
     * from byte 2.
     */
    protected SerialNumberSetChannelIdMessage(byte[] content)
    {
        this(MessageUtils.isFlagSet(BITMASK_PAIR, content, OFFSET_PAIRING_BIT),
             MessageUtils.numberFromBits(content,
                 OFFSET_DEVICE_TYPE,
                 BITMASK_DEVICE_TYPE,
                 0),
             MessageUtils.numberFromByte(content, OFFSET_TRANSMISSION_TYPE));
    }

    public final boolean getPair()
    {
        return pair;
    }

    public final int getDeviceType()
    {
        return deviceType;
    }

    public final int getTransmissionType()
    {
        return transmissionType;
    }

    @Override
    public final byte[] getMessageContent(int channelOrSubMessageId,
                                          int networkNumberOrSubMessageData)
    {
        // Three bytes are allocated and written: channel, device type with pair flag, transmission type.
        final byte[] b = new byte[3];
        // This merges the flag into the device-type byte. For example, device type 120 (0x78) with
        // pair set gives 0xF8 (248), and without pair it stays 120.
        final int deviceType = 
            this.deviceType + (pair ? BITMASK_PAIR : 0);
        MessageUtils.placeInArray(channelOrSubMessageId, b, 1, 0);
        MessageUtils.placeInArray(deviceType, b, SIZE_DEVICE_TYPE, OFFSET_DEVICE_TYPE);
        MessageUtils.placeInArray(transmissionType, b, SIZE_TRANSMISSION_TYPE, OFFSET_TRANSMISSION_TYPE);
        return b;
    }

    @Override
    public final MessageFromHostType getMessageType()
    {
        return messageType;
    }

    @Override
    public final String toString()
    {
        StringBuilder s = new StringBuilder(toStringHeader());
        s.append("\n  ");
        s.append("Pair=").append(pair);
        s.append(", Device Type=").append(deviceType);
        s.append(", Transmission Type=").append(transmissionType);
        return s.toString();
    }

}
