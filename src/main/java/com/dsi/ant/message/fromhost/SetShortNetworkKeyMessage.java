package com.dsi.ant.message.fromhost;

/**
 *         Sets short Network Key message.
 */
public final class SetShortNetworkKeyMessage extends SetNetworkKeyMessage
{

    /**
     * Length of the Network Key in bytes.
     */
    public  static     final int LENGTH_NETWORK_KEY_BYTES = 8;

    private static     final MessageFromHostType messageType
        = MessageFromHostType.SET_NETWORK_KEY;

    /**
     * Constructor
     * 
     * @param networkKey
     *            - must be exactly 8 bytes
     */
    public SetShortNetworkKeyMessage(byte[] networkKey)
    {
        // The base constructor throws for a null key or one that is not exactly 8 bytes.
        super(networkKey);
    }

    @Override
    public final MessageFromHostType getMessageType()
    {
        return messageType;
    }

    /**
     * This is called from the base constructor during validation, so it must return the constant
     * without relying on instance fields.
     */
    @Override
    protected final int getNetworkKeyLengthBytes()
    {
        return LENGTH_NETWORK_KEY_BYTES;
    }

}
