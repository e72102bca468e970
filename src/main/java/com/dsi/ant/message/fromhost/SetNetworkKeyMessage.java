package com.dsi.ant.message.fromhost;

import com.dsi.ant.message.MessageUtils;

/**
 * Base class for messages that set a network key.
 */
public abstract class SetNetworkKeyMessage extends AntMessageFromHost
{

    /**
     * Offset value for ANT message network number field value.
     */
    public static final int OFFSET_NETWORK_NUMBER = 0;

    /**
     * Size (in bytes) of ANT message network number field value.
     */
    public static final int SIZE_NETWORK_NUMBER = 1;

    /**
     * Offset value for ANT message network key field value.
     */
    public static final int OFFSET_NETWORK_KEY      = 1;

    /**
     * Always a private copy. The key is cloned on the way in and on the way out, so callers cannot
     * change it through shared arrays.
     */
    private byte[] networkKey;

    /**
     * Constructor
     * 
     * @param networkKey - must be exactly as long as
     *                     {@link #getNetworkKeyLengthBytes()}.
     */
    public SetNetworkKeyMessage(byte[] networkKey)
    {
        // Null keys and keys of the wrong length are both rejected. This runs before any subclass
        // field is set, so getNetworkKeyLengthBytes must not depend on instance state.
        if (!isValidKeyLength(networkKey))
        {
            throw new IllegalArgumentException(
                "Received network key with invalid length.");
        }

        this.networkKey = networkKey.clone();
    }

    /**
     * @return a copy of the network key.
     */
    public byte[] getRawNetworkKey()
    {
        return networkKey.clone();
    }

    @Override
    public byte[] getMessageContent(int channelOrSubMessageId,
                                          int networkNumberOrSubMessageData)
    {
        // The network number comes from the second parameter, not the first, and goes in byte 0,
        // followed by the key. That makes 1 + 8 = 9 bytes for a short key and 1 + 16 = 17 for a
        // long one.
        final byte[] b
            = new byte[SIZE_NETWORK_NUMBER + getNetworkKeyLengthBytes()];
        MessageUtils.placeInArray(networkNumberOrSubMessageData, b, OFFSET_NETWORK_NUMBER);
        System.arraycopy(networkKey,
                         0,
                         b,
                         OFFSET_NETWORK_KEY,
                         getNetworkKeyLengthBytes());
        return b;
    }

    private boolean isValidKeyLength(byte[] networkKey)
    {
        return networkKey != null
                && networkKey.length == getNetworkKeyLengthBytes();
    }

    /**
     * @return the number of bytes the key must have. This is required 
     *         by all {@link SetNetworkKeyMessage}s.
     */
    protected abstract int getNetworkKeyLengthBytes();

    /**
     * Content must be exactly the key length plus the network-number byte, so 9 bytes for a short
     * key and 17 for a long one. Byte 0 is dropped and only the key bytes are returned.
     */
    protected static byte[] getNetworkKey(byte[] content, int expectedLengthBytes)
    {
        if (content == null
                || content.length != expectedLengthBytes + OFFSET_NETWORK_KEY)
        {
            throw new IllegalArgumentException("Invalid message content size");

        }
        byte[] networkKey = new byte[expectedLengthBytes];
        System.arraycopy(content,
                         OFFSET_NETWORK_KEY,
                         networkKey,
                         0,
                         expectedLengthBytes);
        return networkKey;
    }

    /**
     * Only the two network-key types are handled, and any other type throws. The network number in
     * content is not kept in the result.
     */
    protected static AntMessageFromHost createSetNetworkKeyMessage(MessageFromHostType messageId,
                                                                              byte[] content)
    {
        SetNetworkKeyMessage message;

        switch (messageId)
        {
            case SET_NETWORK_KEY:
                message = new SetShortNetworkKeyMessage(
                    getNetworkKey(content,
                        SetShortNetworkKeyMessage.LENGTH_NETWORK_KEY_BYTES));
                break;

            case SET_128BIT_NETWORK_KEY:
                message = new SetLongNetworkKeyMessage(
                    getNetworkKey(content,
                        SetLongNetworkKeyMessage.LENGTH_NETWORK_KEY_BYTES));
                break;

            default:
                throw new IllegalArgumentException(
                    "Message Type not a network key message");
        }

        return message;
    }
    
    @Override
    public String toString()
    {
        StringBuilder s = new StringBuilder(toStringHeader());
        s.append("\n  ");
        s.append("Key=").append(MessageUtils.getHexString(getRawNetworkKey()));
        return s.toString();
    }

}
