package com.dsi.ant.message.fromant;

import com.dsi.ant.message.MessageUtils;
import com.dsi.ant.message.ipc.AntMessageParcel;

/**
 * Parses and provides information about the capabilities of the ANT chip.  Parses exact number of bytes as
 * specified by message data length.
 * 
 *  @see AntMessageFromAnt
 *  @see MessageFromAntType#CAPABILITIES
 */
public final class CapabilitiesMessage extends AntMessageFromAnt
{
    /**
     * Fixed for this class and returned by getMessageType.
     */
    private static final MessageFromAntType messageType
        = MessageFromAntType.CAPABILITIES;

    /**
     * A capability flag is used to determine availability of 
     * some configurable functions.
     */
    public enum Option {
        /**
         * Device does not support any receive channels.  Assumes
         * all other options are supported.
         */
        CAPABILITIES_NO_RECEIVE_CHANNELS,

        /**
         * Device does not support any transmit channels. Assumes
         * all other options are supported.
         */
        CAPABILITIES_NO_TRANSMIT_CHANNELS,

        /**
         * Device does not support receiving messages. Assumes
         * all other options are supported.
         */
        CAPABILITIES_NO_RECEIVE_MESSAGES,

        /**
         * Device does not support sending messages. Assumes
         * all other options are supported.
         */
        CAPABILITIES_NO_TRANSMIT_MESSAGES,

        /**
         * Device does not support acknowledged messages. Assumes
         * all other options are supported.
         */
        CAPABILITIES_NO_ACKD_MESSAGES,

        /**
         * Device does not support burst messages. Assumes
         * all other options are supported.
         */
        CAPABILITIES_NO_BURST_MESSAGES,

        /**
         * Device supports configurable ANT network keys.
         */
        CAPABILITIES_NETWORK_ENABLED,

        /**
         * Device supports ANT serial number reporting.
         */
        CAPABILITIES_SERIAL_NUMBER_ENABLED,

        /**
         * Device supports per channel configurable RF transmit
         * power.
         */
        CAPABILITIES_PER_CHANNEL_TX_POWER_ENABLED,

        /**
         * Device supports low priority search mode on a per
         * channel basis.
         */
        CAPABILITIES_LOW_PRIORITY_SEARCH_ENABLED,

        /**
         * Device supports ANT script processing.
         */
        CAPABILITIES_SCRIPT_ENABLED,

        /**
         * Device supports search list configuration.
         */
        CAPABILITIES_SEARCH_LIST_ENABLED,

        /**
         * Device supports controlling the device LED.
         */
        CAPABILITIES_LED_ENABLED,

        /**
         * Device supports extended ANT message support.
         */
        CAPABILITIES_EXT_MESSAGE_ENABLED,

        /**
         * Device supports scan mode. Equipped with the required
         * hardware to function in continuous scanning mode.
         */
        CAPABILITIES_SCAN_MODE_ENABLED,

        /**
         * Device supports proximity search.
         */
        CAPABILITIES_PROX_SEARCH_ENABLED,

        /**
         * Device supports extended channel assignment.
         */
        CAPABILITIES_EXT_ASSIGN_ENABLED,

        /**
         * Device supports ANTFS_ENABLED.
         */
        CAPABILITIES_FS_ANTFS_ENABLED,

        /**
         * Device supports advanced burst.
         */
        CAPABILITIES_ADVANCED_BURST_ENABLED,

        /**
         * Device supports event buffering.
         */
        CAPABILITIES_EVENT_BUFFERING_ENABLED,

        /**
         * Device supports event filtering.
         */
        CAPABILITIES_EVENT_FILTERING_ENABLED,

        /**
         * Device supports high duty search.
         */
        CAPABILITIES_HIGH_DUTY_SEARCH_ENABLED,

        /**
         * Device supports selective data updates.
         */
        CAPABILITIES_SELECTIVE_DATA_UPDATES_ENABLED,

        /**
         * Number of defined capabilities. Must be last.
         */
        NUMBER_OF_CAPABILITIES,
    }

    /**
     * Byte positions within the message content. Every field after the network count is optional
     * and is read only when the content reaches that index.
     */
    public final class MessageOffsets
    {
        /** Max ANT Channels */
        public static final int MESG_MAX_CHANNELS = 0;

        /** Max ANT Networks */
        public static final int MESG_MAX_NETWORKS = 1;

        /** Standard Options */
        public static final int MESG_STANDARD_OPTIONS = 2;

        /** Advance Options */
        public static final int MESG_ADVANCED_OPTIONS = 3;

        /** Advance Options 2 */
        public static final int MESG_ADVANCED_OPTIONS2 = 4;

        /** Max Data Channels */
        public static final int MESG_MAX_DATA_CHANNELS = 5;

        /** Advance Options 3 */
        public static final int MESG_ADVANCED_OPTIONS3 = 6;
    }

    /**
     * Bit masks within the byte at MESG_STANDARD_OPTIONS. These flags report missing features, so
     * a set bit means the function is absent.
     */
    public final class StandardOptions
    {
        /** Capabilities "No Receive channels" */
        public static final int CAPABILITIES_NO_RECEIVE_CHANNELS = 0x01;

        /** Capabilities "No Transmit Channels" */
        public static final int CAPABILITIES_NO_TRANSMIT_CHANNELS = 0x02;

        /** Capabilities "No Receive Messages" */
        public static final int CAPABILITIES_NO_RECEIVE_MESSAGES = 0x04;

        /** Capabilities "No Transmit Messages" */
        public static final int CAPABILITIES_NO_TRANSMIT_MESSAGES = 0x08;

        /** Capabilities "No ACKD Messages" */
        public static final int CAPABILITIES_NO_ACKD_MESSAGES = 0x10;

        /** Capabilities "No Burst Messages" */
        public static final int CAPABILITIES_NO_BURST_MESSAGES = 0x20;
    }

    /**
     * Bit masks within the byte at MESG_ADVANCED_OPTIONS. Bits 0x01 and 0x04 have no constant
     * here.
     */
    public final class AdvancedOptions
    {
        /** Advanced options Network enabled */
        public static final int CAPABILITIES_NETWORK_ENABLED = 0x02;

        /** Advanced options Serial Number enabled */
        public static final int CAPABILITIES_SERIAL_NUMBER_ENABLED = 0x08;

        /** Advanced options per channel transmit power enabled */
        public static final int CAPABILITIES_PER_CHANNEL_TX_POWER_ENABLED = 0x10;

        /** Advanced options low priority search enabled */
        public static final int CAPABILITIES_LOW_PRIORITY_SEARCH_ENABLED = 0x20;

        /** Advanced options Script enabled */
        public static final int CAPABILITIES_SCRIPT_ENABLED = 0x40;

        /** Advanced options Search list enabled */
        public static final int CAPABILITIES_SEARCH_LIST_ENABLED = 0x80;
    }

    /**
     * Bit masks within the byte at MESG_ADVANCED_OPTIONS2.
     */
    public final class AdvancedOptions2
    {
        /** Advance Options 2 Led Enabled */
        public static final int CAPABILITIES_LED_ENABLED = 0x01;

        /** Advance Options 2 External Messages Enabled */
        public static final int CAPABILITIES_EXT_MESSAGE_ENABLED = 0x02;

        /** Advance Options 2 Scan Mode Enabled */
        public static final int CAPABILITIES_SCAN_MODE_ENABLED = 0x04;

        /** Advance Options 2 Reserved */
        public static final int ADV2_RESERVED = 0x08;

        /** Advance Options 2 Proximity Search Enabled */
        public static final int CAPABILITIES_PROX_SEARCH_ENABLED = 0x10;

        /** Advance Options 2 Extended Assign Enabled */
        public static final int CAPABILITIES_EXT_ASSIGN_ENABLED = 0x20;

        /** Advance Options 2 FS ANTFS Enabled */
        public static final int CAPABILITIES_FS_ANTFS_ENABLED = 0x40;

        /** Advance Options 2 Fit1 Enabled */
        public static final int ADV2_FIT1_ENABLED = 0x80;
    }

    /**
     * Bit masks within the byte at MESG_ADVANCED_OPTIONS3.
     */
    public final class AdvancedOptions3
    {
        /** Advance Options 3 Advanced Burst Enabled */
        public static final int CAPABILITIES_ADVANCED_BURST_ENABLED = 0x01;

        /** Advance Options 3 Event Buffering Enabled */
        public static final int CAPABILITIES_EVENT_BUFFERING_ENABLED = 0x02;

        /** Advance Options 3 Event Filtering Enabled */
        public static final int CAPABILITIES_EVENT_FILTERING_ENABLED = 0x04;

        /** Advance Options 3 High Duty Search Enabled */
        public static final int CAPABILITIES_HIGH_DUTY_SEARCH_ENABLED = 0x08;

        /** Advance Options 3 Selective Data Updates Enabled */
        public static final int CAPABILITIES_SELECTIVE_DATA_UPDATES_ENABLED = 0x40;
    }

    private final int numberOfChannels;
    private final int numberOfNetworks;

    /**
     * Stays 0 when the content is shorter than six bytes.
     */
    private int maxDataChannels = 0;
    /**
     * Indexed by Option ordinal. Entries default to false, so any options byte the message is too
     * short to carry reads as unsupported.
     */
    private boolean[] capabilities = new boolean[countCapabilities()];

    /**
     * Constructor for CapabilitiesMessage which copies the specified number of bytes from
     * mMessageContent array in ANTMessage class.
     *
     * @param content the message content field bytes.
     */
    protected CapabilitiesMessage(byte[] content)
    {
        // super(content) must come first. parseCapabilities reads the inherited mMessageContent,
        // and the capabilities array is only created by the field initializers, which run after
        // super returns.
        super(content);
        // Channel and network counts are taken from offsets 0 and 1 without a length check, so
        // content must hold at least two bytes.
        numberOfChannels = MessageUtils.numberFromByte(content, MessageOffsets.MESG_MAX_CHANNELS);
        numberOfNetworks = MessageUtils.numberFromByte(content, MessageOffsets.MESG_MAX_NETWORKS);

        // parse the capabilities fields
        parseCapabilities();
    }

    /**
     * Public Constructor for CapabilitiesMessage which copies the specified number of bytes
     * from mMessageContent array in ANTMessage class.
     *
     * @param messageIpc the message content.
     */
    public CapabilitiesMessage(AntMessageParcel messageIpc)
    {
        this( extractCorrectMessageContent(messageType, messageIpc) );
    }

    /**
     * Returns the value of the specified capability option.
     *
     * @param capabilityOption The capability option to check.
     *
     * @return true if capability is supported, false if not.
     */
    public final boolean getCapability(Option capabilityOption)
    {
        // NUMBER_OF_CAPABILITIES has an ordinal equal to capabilities.length, so passing it throws
        // ArrayIndexOutOfBoundsException rather than returning a value.
        return capabilities[capabilityOption.ordinal()];
    }

    @Override
    public final int hashCode()
    {
        final int prime = 31;
        int result = 7;

        // Only the capability flags feed the hash, not the channel or network counts. This still
        // agrees with equals, since equal messages have equal flags.
        for (boolean capability : capabilities)
        {
            // Each flag folds in as 0 or 1 in ordinal order, so reordering Option changes the hash
            // values. Starting from 7, the flags true then false give (31*7+1)*31+0 = 6758. Int
            // overflow simply wraps.
            result = prime * result + (capability ? 1 : 0);
        }

        return result;
    }

    @Override
    public final boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // CapabilitiesMessage is final, so instanceof accepts only this exact class and equals
        // stays symmetric.
        if (!(obj instanceof CapabilitiesMessage))
        {
            return false;
        }

        CapabilitiesMessage otherMsg = (CapabilitiesMessage) obj;

        // The hash comparison covers every flag, so differing capabilities usually return false
        // here before compareCapabilities runs.
        return (numberOfChannels == otherMsg.numberOfChannels)
                && (numberOfNetworks == otherMsg.numberOfNetworks) && (this.hashCode() == obj.hashCode())
                && compareCapabilities(otherMsg);
    }

    private boolean compareCapabilities(CapabilitiesMessage otherMsg)
    {
        // The number of capabilities for the two messages needs to be equal.
        int capabilitySize = countCapabilities();

        for (int i = 0; i < capabilitySize - 1; i++)
        {
            if (capabilities[i] != otherMsg.capabilities[i])
            {
                return false;
            }
        }

        return true;
    }

    @Override
    public final String toString()
    {
        int i = 0;
        // 23 with the current enum, one less than the number of values Option.values() returns.
        int capabilityTotal = countCapabilities();

        StringBuilder strBuffer = new StringBuilder(toStringHeader());
        strBuffer.append("\n  ").append("Capabilities=");

        for (Option mcap : Option.values())
        {
            if (capabilities[mcap.ordinal()])
            {
                strBuffer.append(" -").append(mcap);
            }
            i++;
            // Option.values() also yields NUMBER_OF_CAPABILITIES, whose ordinal equals the array
            // length (23), so the loop stops after the 23 real options. Going one step further
            // would index past the end of capabilities.
            if (i == capabilityTotal)
            {
                break;
            }
        }

        return strBuffer.toString();
    }

    /**
     * messageOffset is one of MessageOffsets and capabilityOption is a mask from the matching
     * options class. Each call writes only the slot for mcap.
     */
    private void setCapability(Option mcap, int messageOffset, byte[] message, int capabilityOption)
    {
        capabilities[mcap.ordinal()] = MessageUtils.isFlagSet(capabilityOption, message, messageOffset);
    }

    private void parseCapabilities()
    {
        // Each options byte is read only when its offset lies inside the content, and each guard
        // nests inside the previous one, so a later field is never parsed without the earlier
        // ones. A 4 byte message, for example, fills the standard and advanced options (offsets 2
        // and 3) and leaves every later capability false and maxDataChannels at 0.
        int messageSize = mMessageContent.length;

        // long way to do boolean checks on options
        // each check is ordered, a return if statement can be used to avoid the unnecessary checks
        if (MessageOffsets.MESG_STANDARD_OPTIONS < messageSize)
        {
            // get options field 1
            setCapability(Option.CAPABILITIES_NO_RECEIVE_CHANNELS, MessageOffsets.MESG_STANDARD_OPTIONS,
                    mMessageContent, StandardOptions.CAPABILITIES_NO_RECEIVE_CHANNELS);
            setCapability(Option.CAPABILITIES_NO_TRANSMIT_CHANNELS, MessageOffsets.MESG_STANDARD_OPTIONS,
                mMessageContent, StandardOptions.CAPABILITIES_NO_TRANSMIT_CHANNELS);
            setCapability(Option.CAPABILITIES_NO_RECEIVE_MESSAGES, MessageOffsets.MESG_STANDARD_OPTIONS,
                mMessageContent, StandardOptions.CAPABILITIES_NO_RECEIVE_MESSAGES);
            setCapability(Option.CAPABILITIES_NO_TRANSMIT_MESSAGES, MessageOffsets.MESG_STANDARD_OPTIONS,
                    mMessageContent, StandardOptions.CAPABILITIES_NO_TRANSMIT_MESSAGES);
            setCapability(Option.CAPABILITIES_NO_ACKD_MESSAGES, MessageOffsets.MESG_STANDARD_OPTIONS,
                mMessageContent, StandardOptions.CAPABILITIES_NO_ACKD_MESSAGES);
            setCapability(Option.CAPABILITIES_NO_BURST_MESSAGES, MessageOffsets.MESG_STANDARD_OPTIONS,
                mMessageContent, StandardOptions.CAPABILITIES_NO_BURST_MESSAGES);

            if (MessageOffsets.MESG_ADVANCED_OPTIONS < messageSize)
            {
                // get options field 2
                setCapability(Option.CAPABILITIES_NETWORK_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS,
                        mMessageContent, AdvancedOptions.CAPABILITIES_NETWORK_ENABLED);
                setCapability(Option.CAPABILITIES_SERIAL_NUMBER_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS,
                    mMessageContent, AdvancedOptions.CAPABILITIES_SERIAL_NUMBER_ENABLED);
                setCapability(Option.CAPABILITIES_PER_CHANNEL_TX_POWER_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS,
                        mMessageContent, AdvancedOptions.CAPABILITIES_PER_CHANNEL_TX_POWER_ENABLED);
                setCapability(Option.CAPABILITIES_LOW_PRIORITY_SEARCH_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS,
                    mMessageContent, AdvancedOptions.CAPABILITIES_LOW_PRIORITY_SEARCH_ENABLED);
                setCapability(Option.CAPABILITIES_SCRIPT_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS,
                    mMessageContent, AdvancedOptions.CAPABILITIES_SCRIPT_ENABLED);
                setCapability(Option.CAPABILITIES_SEARCH_LIST_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS,
                        mMessageContent, AdvancedOptions.CAPABILITIES_SEARCH_LIST_ENABLED);

                if (MessageOffsets.MESG_ADVANCED_OPTIONS2 < messageSize)
                {
                    // get options field 3
                    setCapability(Option.CAPABILITIES_LED_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS2,
                            mMessageContent, AdvancedOptions2.CAPABILITIES_LED_ENABLED);
                    setCapability(Option.CAPABILITIES_EXT_MESSAGE_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS2,
                        mMessageContent, AdvancedOptions2.CAPABILITIES_EXT_MESSAGE_ENABLED);
                    setCapability(Option.CAPABILITIES_SCAN_MODE_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS2,
                        mMessageContent, AdvancedOptions2.CAPABILITIES_SCAN_MODE_ENABLED);
                    setCapability(Option.CAPABILITIES_PROX_SEARCH_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS2,
                            mMessageContent, AdvancedOptions2.CAPABILITIES_PROX_SEARCH_ENABLED);
                    setCapability(Option.CAPABILITIES_EXT_ASSIGN_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS2,
                            mMessageContent, AdvancedOptions2.CAPABILITIES_EXT_ASSIGN_ENABLED);
                    setCapability(Option.CAPABILITIES_FS_ANTFS_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS2,
                            mMessageContent, AdvancedOptions2.CAPABILITIES_FS_ANTFS_ENABLED);

                    // Offset 5 holds a count, not flags. It still has to be present before options
                    // 3 at offset 6 is considered.
                    if ( MessageOffsets.MESG_MAX_DATA_CHANNELS < messageSize )
                    {
                        maxDataChannels =
                                MessageUtils.numberFromByte(mMessageContent, MessageOffsets.MESG_MAX_DATA_CHANNELS);

                        if (MessageOffsets.MESG_ADVANCED_OPTIONS3 < messageSize)
                        {
                            // get options field 4
                            setCapability(Option.CAPABILITIES_ADVANCED_BURST_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS3,
                                    mMessageContent, AdvancedOptions3.CAPABILITIES_ADVANCED_BURST_ENABLED);
                            setCapability(Option.CAPABILITIES_EVENT_BUFFERING_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS3,
                                    mMessageContent, AdvancedOptions3.CAPABILITIES_EVENT_BUFFERING_ENABLED);
                            setCapability(Option.CAPABILITIES_EVENT_FILTERING_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS3,
                                    mMessageContent, AdvancedOptions3.CAPABILITIES_EVENT_FILTERING_ENABLED);
                            setCapability(Option.CAPABILITIES_HIGH_DUTY_SEARCH_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS3,
                                    mMessageContent, AdvancedOptions3.CAPABILITIES_HIGH_DUTY_SEARCH_ENABLED);
                            setCapability(Option.CAPABILITIES_SELECTIVE_DATA_UPDATES_ENABLED, MessageOffsets.MESG_ADVANCED_OPTIONS3,
                                    mMessageContent, AdvancedOptions3.CAPABILITIES_SELECTIVE_DATA_UPDATES_ENABLED);
                        }
                    }

                }

            }

        }

    }

    private static int countCapabilities()
    {
        // The sentinel's ordinal is the count of options declared before it, 23 here, so it must
        // stay last. A new option goes above it and gets its own array slot automatically.
        return Option.NUMBER_OF_CAPABILITIES.ordinal();
    }

    /**
     * Returns the number of Ant channels.
     *
     * @return Number of Ant Channels.
     */
    public final int getNumberOfChannels()
    {
        return numberOfChannels;
    }

    /**
     * Returns the number of NetworkKey objects this device has.
     *
     * @return Number of Ant configurable network keys.
     */
    public final int getNumberOfNetworks()
    {
        return numberOfNetworks;
    }

    @Override
    public final MessageFromAntType getMessageType()
    {
        return messageType;
    }

}
