/*
 * Wraps a LibConfig of three on/off output settings and sends it as one flag byte after a zero
 * byte. The byte-array constructor reads that flag byte back with the same three masks, so
 * encoding and decoding agree as long as both use these constants.
 */
package com.dsi.ant.message.fromhost;

import com.dsi.ant.message.LibConfig;
import com.dsi.ant.message.MessageUtils;

/**
 * ANT Message to configure the library's incoming message parameters.
 */
public final class LibConfigMessage extends AntMessageFromHost {
   private static final MessageFromHostType messageType = MessageFromHostType.LIB_CONFIG;
   /** Bit mask to control the setting {@link LibConfig#getEnableRxTimestampOutput()} */
   public static final int BITMASK_RX_TIMESTAMP = 0x20;
   /** Bit mask to control the setting {@link LibConfig#getEnableRssiOutput()} */
   public static final int BITMASK_RSSI_OUTPUT = 0x40;
   /** Bit mask to control the setting {@link LibConfig#getEnableChannelIdOutput()} */
   public static final int BITMASK_CHANNEL_ID_OUTPUT = 0x80;
   public static final int OFFSET_LIBCONFIG_FLAGS = 1;
   public static final int SIZE_LIBCONFIG_FLAGS = 1;

   private final LibConfig libConfig;

   /**
    * Constructor
    * <p>
    * @param libConfig The config to set
    */
   public LibConfigMessage(LibConfig libConfig) {
      // libConfig must not be null, because getMessageContent and toString both use it.
      this.libConfig = libConfig;
   }

   protected LibConfigMessage(byte[] messageContent) {
      // Each mask tests the single byte at OFFSET_LIBCONFIG_FLAGS. The results are passed in the
      // order channel ID, RSSI, timestamp, which must match the order of the LibConfig
      // constructor's parameters.
      this(new LibConfig(
               MessageUtils.isFlagSet(BITMASK_CHANNEL_ID_OUTPUT, messageContent, OFFSET_LIBCONFIG_FLAGS),
               MessageUtils.isFlagSet(BITMASK_RSSI_OUTPUT, messageContent, OFFSET_LIBCONFIG_FLAGS),
               MessageUtils.isFlagSet(BITMASK_RX_TIMESTAMP, messageContent, OFFSET_LIBCONFIG_FLAGS)));
   }

   /**
    * @return The {@link LibConfig} set
    */
   public final LibConfig getLibConfig() {
      return this.libConfig;
   }

   @Override
   public final byte[] getMessageContent(int channelNumber, int unused) {
      // Two bytes: byte 0, then the flag byte at offset 1.
      byte[] messageContent = new byte[1 + SIZE_LIBCONFIG_FLAGS];

      // The enabled settings are ORed into one value. For example, timestamp plus RSSI gives 0x20
      // | 0x40 = 0x60, and all three give 0xE0. Bits not covered by the masks stay zero.
      int libConfigValues = 0;
      if(this.libConfig.getEnableRxTimestampOutput()) {
         libConfigValues |= BITMASK_RX_TIMESTAMP;
      }
      if(this.libConfig.getEnableRssiOutput()) {
         libConfigValues |= BITMASK_RSSI_OUTPUT;
      }
      if(this.libConfig.getEnableChannelIdOutput()) {
         libConfigValues |= BITMASK_CHANNEL_ID_OUTPUT;
      }

      // Byte 0 is always written as zero and channelNumber is ignored, so every channel gets the
      // same content.
      MessageUtils.placeInArray(0L, messageContent, 1, 0);
      MessageUtils.placeInArray(libConfigValues, messageContent, OFFSET_LIBCONFIG_FLAGS);

      return messageContent;
   }

   @Override
   public final MessageFromHostType getMessageType() {
      return messageType;
   }

   @Override
   public final String toString() {
      StringBuilder sb = new StringBuilder(this.toStringHeader());
      sb.append("\n  "); //$NON-NLS-1$
      sb.append(this.libConfig);

      return sb.toString();
   }

}
