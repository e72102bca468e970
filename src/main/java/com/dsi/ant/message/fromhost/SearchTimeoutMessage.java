package com.dsi.ant.message.fromhost;

import com.dsi.ant.message.HighPrioritySearchTimeout;
import com.dsi.ant.message.MessageUtils;

/**
 *         Sets how long each channel remains in a high priority search mode (HPS) or low priority search
 *         mode before closing. A chip (Node) reset is necessary to put the new configuration settings into
 *         effect. These settings are stored in NVM-SRAM after each reset.
 */
public final class SearchTimeoutMessage extends AntMessageFromHost
{

    /**
     * Offset value for ANT message search timeout field.
     */
    public static final int OFFSET_SEARCH_TIMEOUT                    = 1;

    /**
     * Size (in bytes) of ANT message search timeout field.
     */
    public static final int SIZE_SEARCH_TIMEOUT                      = 1;

    private static final MessageFromHostType messageType
        = MessageFromHostType.SEARCH_TIMEOUT;

    /**
     * Holds the raw one-byte value instead of the HighPrioritySearchTimeout, so content decoded by
     * the byte[] constructor is re-encoded unchanged.
     */
    private final int rawSearchTimeout;

    public SearchTimeoutMessage(HighPrioritySearchTimeout highPrioritySearchTimeout)
    {
        this.rawSearchTimeout = highPrioritySearchTimeout.getRawValue();
    }

    protected SearchTimeoutMessage(byte[] content)
    {
        this.rawSearchTimeout = (int) MessageUtils.numberFromBytes(content, OFFSET_SEARCH_TIMEOUT,
            SIZE_SEARCH_TIMEOUT);
    }

    public final int getRawSearchTimeout()
    {
        return rawSearchTimeout;
    }

    @Override
    public final byte[] getMessageContent(int channelOrSubMessageId,
                                          int networkNumberOrSubMessageData)
    {
        // Two bytes: the channel at 0 and the raw timeout at OFFSET_SEARCH_TIMEOUT (1).
        final byte[] b = new byte[1 + SIZE_SEARCH_TIMEOUT];
        MessageUtils.placeInArray(channelOrSubMessageId, b, 0);
        MessageUtils.placeInArray(rawSearchTimeout, b, SIZE_SEARCH_TIMEOUT, OFFSET_SEARCH_TIMEOUT);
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
    	// Raw units are 2.5 s, that is 2500 ms, so a raw value of 4 becomes 4 × 2500 = 10000 ms
    	// (10 s) before it is turned back into a HighPrioritySearchTimeout for display.
    	s.append("\n  ");
    	// Raw value is in units of 2.5 seconds
    	s.append("Search Timeout=").append(
            HighPrioritySearchTimeout.create(rawSearchTimeout
                * 2500));
        return s.toString();
    }

}
