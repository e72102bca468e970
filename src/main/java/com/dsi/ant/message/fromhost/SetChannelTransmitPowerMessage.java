package com.dsi.ant.message.fromhost;

import com.dsi.ant.channel.Capabilities;
import com.dsi.ant.message.MessageUtils;

/**
 *         Sets the module's RF transmit power for a given channel. The ANT Stack API may provide a simple ONE
 *         SIZE FITS ALL attribute for an ANT channel. This attribute will call the application transmit power
 *         setting.
 */
public final class SetChannelTransmitPowerMessage extends AntMessageFromHost
{

    /**
     * Offset value for ANT message transmit power field.
     */
    public static final int OFFSET_TX_POWER = 1;

    /**
     * Size (in bytes) of ANT message transmit power field.
     */
    public static final int SIZE_TX_POWER = 1;

    /**
     * Minimum value of ANT message transmit power field.
     */
    public static final int MIN_TRANSMIT_POWER_LEVEL = 0;

    private static final MessageFromHostType messageType
        = MessageFromHostType.SET_CHANNEL_TRANSMIT_POWER;

    private final int transmitPowerLevel;

    /**
     * Construction
     * 
     * @param transmitPowerLevel
     *            - at most the maximum output power level setting of the capabilities
     * @param capabilities
     */
    public SetChannelTransmitPowerMessage(int transmitPowerLevel, Capabilities capabilities)
    {
        // Only levels from MIN_TRANSMIT_POWER_LEVEL (0) up to the capabilities' maximum are
        // accepted. capabilities must be non-null because it is dereferenced.
        if (!MessageUtils.inRange(transmitPowerLevel, MIN_TRANSMIT_POWER_LEVEL, capabilities.getMaxOutputPowerLevelSetting()))
        {
            throw new IllegalArgumentException("Transmit power level setting is out of range.");
        }

        this.transmitPowerLevel = transmitPowerLevel;
    }

    /**
     * No range check is made when decoding, because no Capabilities are available to give the
     * upper bound.
     */
    protected SetChannelTransmitPowerMessage(byte[] content)
    {
        this.transmitPowerLevel = MessageUtils.numberFromByte(content, OFFSET_TX_POWER);
    }

    @Override
    public final byte[] getMessageContent(int channelOrSubMessageId,
                                          int networkNumberOrSubMessageData)
    {
        // Two bytes: the channel at 0 and the power level at OFFSET_TX_POWER (1).
        final byte[] b = new byte[1 + SIZE_TX_POWER];
        MessageUtils.placeInArray(channelOrSubMessageId, b, 1, 0);
        // The cast keeps only the low 8 bits of the level.
        MessageUtils.placeInArray((byte) transmitPowerLevel, b, OFFSET_TX_POWER);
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
        s.append("Transmit power setting=").append(transmitPowerLevel);
        return s.toString();
    }

}
