package com.dsi.ant.message.fromhost;

import com.dsi.ant.message.MessageUtils;
import com.dsi.ant.message.fromant.MessageFromAntType;

/**
 *         A Request message is sent to the module in order to request a response from the ANT slave device. The
 *         ANT slave device will respond with the message content requested by the Request message.
 */
public final class RequestMessage extends AntMessageFromHost
{
	
	/**
	 * Offset value for ANT message sub-ID field.
	 */
	public static final int OFFSET_SUB_MESSAGE_ID = 0;
    
    /**
     * Size (in bytes) of a ANT message sub-ID field.
     */
    public static final int SIZE_SUB_MESSAGE_ID = 1;

	///////////////////////////////////////////////////////////////////////////
	// Request Message fields offsets and sizes                              //
    ///////////////////////////////////////////////////////////////////////////

    /**
	 * Offset for desired message to be returned by Request message.
	 */
	public static final int OFFSET_REQUESTED_MESSAGE_ID = 1;

    /**
	 * Size (in bytes) for desired message to be returned by Request message.
	 */
	public static final int SIZE_REQUESTED_MESSAGE_ID = 1;

    /**
     * Offset for the NVM address field.
     */
    public static final int OFFSET_NVM_ADDRESS = 2;

    /**
     * Size (in bytes) of the NVM address field.
     */
    public static final int SIZE_NVM_ADDRESS = 1;

    /**
     * Offset for the NVM size field.
     */
    public static final int OFFSET_NVM_SIZE = 3;

    /**
     * Size (in bytes) of the NVM size field.
     */
    public static final int SIZE_NVM_SIZE = 1;
    
    ///////////////////////////////////////////////////////////////////////////
    // Non-NVM capabilities request messages                                 //
    ///////////////////////////////////////////////////////////////////////////

    /** Sub-message value for Request advanced burst capabilities request. */
    public static final int SUB_MESSAGE_REQUEST_ADVANCED_BURST_CAPABILITES = 0;
    /** Sub-message value for Request advanced burst currently configured request. */
    public static final int SUB_MESSAGE_REQUEST_ADVANCED_BURST_CURRENT_CONFIGURATION = 1;

    private static final MessageFromHostType messageType
        = MessageFromHostType.REQUEST_MESSAGE;

	private final MessageFromAntType requestedMessageType;
	
	/**
	 * Not checked for null here, but getMessageContent calls getMessageId on it, so it must be
	 * non-null before content is built.
	 */
	public RequestMessage(MessageFromAntType requestedMessageType)
	{
		this.requestedMessageType = requestedMessageType;
	}
	
	/**
	 * Builds the message from received content. Only the byte at OFFSET_REQUESTED_MESSAGE_ID is
	 * read, and byte 0 is not kept.
	 */
	protected RequestMessage(byte[] content)
	{
        this(getRequestedMessageIdFromMessageContent(content));
	}

    /**
     * Reads the single requested-ID byte at offset 1 and maps it to a MessageFromAntType.
     */
    private static MessageFromAntType getRequestedMessageIdFromMessageContent(byte[] content)
    {
        int requestedMessageId = MessageUtils.numberFromByte(content, OFFSET_REQUESTED_MESSAGE_ID);
        return MessageFromAntType.create(requestedMessageId, null);
    }
    
	public final MessageFromAntType getRequestedMessageType()
	{
		return requestedMessageType;
	}

	@Override
	public final byte[] getMessageContent(int channelOrSubMessageId,
										  int networkNumberOrSubMessageData)
	{
        // Two bytes: byte 0 holds the channel or sub-message ID and byte 1 the requested message
        // ID. The NVM address and size offsets (2 and 3) are never written here.
        final byte[] b
            = new byte[OFFSET_REQUESTED_MESSAGE_ID + SIZE_REQUESTED_MESSAGE_ID];
        // Writes exactly SIZE_SUB_MESSAGE_ID (1) byte so it cannot spill into the requested-ID
        // byte.
        MessageUtils.placeInArray(channelOrSubMessageId, b, SIZE_SUB_MESSAGE_ID, OFFSET_SUB_MESSAGE_ID);
        MessageUtils.placeInArray(requestedMessageType.getMessageId(), b, OFFSET_REQUESTED_MESSAGE_ID);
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
        s.append("Requested message=").append(requestedMessageType);
        return s.toString();
    }
    
}
