/*
 * Builds the host-to-ANT reset command, which has no parameters: both constructors store nothing,
 * and the content is one byte regardless of the arguments passed.
 */
package com.dsi.ant.message.fromhost;

/**
 *         Resets the ANT Module.
 */
public final class ResetSystemMessage extends AntMessageFromHost
{

    private static final MessageFromHostType messageType
        = MessageFromHostType.RESET_SYSTEM;

    public ResetSystemMessage()
    {

    }

    protected ResetSystemMessage(byte[] content)
    {

    }

    @Override
    public final byte[] getMessageContent(int channelOrSubMessageId,
                                          int networkNumberOrSubMessageData)
    {
        // Java zero-fills new arrays, so the single filler byte is 0 and the channel and network
        // arguments are ignored.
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
