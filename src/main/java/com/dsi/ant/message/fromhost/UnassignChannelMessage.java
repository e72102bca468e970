package com.dsi.ant.message.fromhost;

import com.dsi.ant.message.MessageUtils;

/**
 *         Unassigns the previously assigned channel. Once the channel has been un-assigned all its operating
 *         parameters have been reset to their default values and it cannot be re-configured without first
 *         re-assigning it.
 */
public final class UnassignChannelMessage extends AntMessageFromHost
{

    private static final MessageFromHostType messageType
        = MessageFromHostType.UNASSIGN_CHANNEL;

    public UnassignChannelMessage()
    {

    }

    /**
     * The content is ignored. The channel number is not stored and is supplied only when
     * getMessageContent is called.
     */
    protected UnassignChannelMessage(byte[] content)
    {

    }

    @Override
    public final byte[] getMessageContent(int channelOrSubMessageId,
                                          int networkNumberOrSubMessageData)
    {
        // One byte, holding only the channel number at offset 0. networkNumberOrSubMessageData is
        // ignored.
        byte[] b = new byte[1];
        MessageUtils.placeInArray(channelOrSubMessageId, b, 1, 0);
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
    	return s.toString();
    }

}
