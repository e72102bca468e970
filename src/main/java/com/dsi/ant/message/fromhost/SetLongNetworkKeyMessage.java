package com.dsi.ant.message.fromhost;

/**
 *         Sets 128 bit Network Key message.
 */
public final class SetLongNetworkKeyMessage extends SetNetworkKeyMessage
{
    /**
     * Length of the Network Key in bytes.
     */
    public  static     final int LENGTH_NETWORK_KEY_BYTES = 16;

    private static     final MessageFromHostType messageType
        = MessageFromHostType.SET_128BIT_NETWORK_KEY;

    /**
     * @param networkKey
     *            - must be exactly 16 bytes
     */
    public SetLongNetworkKeyMessage(byte[] networkKey)
    {
        // The base constructor checks the length by calling getNetworkKeyLengthBytes before this
        // object is fully built. That works only because the method returns a static constant.
        super(networkKey);
    }

    @Override
    public final MessageFromHostType getMessageType()
    {
        return messageType;
    }

    @Override
    protected final int getNetworkKeyLengthBytes()
    {
        return LENGTH_NETWORK_KEY_BYTES;
    }
}
