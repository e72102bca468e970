/*
 * Builds the host-to-ANT sleep command, which has no parameters; getMessageContent returns one
 * zero-filled byte regardless of its channel or network arguments.
 */
package com.dsi.ant.message.fromhost;

/**
 *         Sets the ANT Module to sleep. The Sleep message closes all open channels.
 */
public final class SleepMessage extends AntMessageFromHost
{

    private static final MessageFromHostType messageType
        = MessageFromHostType.SLEEP_MESSAGE;

    public SleepMessage()
    {

    }

    /**
     * Received content is ignored, since this message has no fields to restore from it.
     */
    protected SleepMessage(byte[] content)
    {

    }

    @Override
    public final byte[] getMessageContent(int channelOrSubMessageId,
                                          int networkNumberOrSubMessageData)
    {
        // Content still needs one byte even with no fields.
        byte[] b = new byte[1];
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
