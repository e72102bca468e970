package com.dsi.ant.message.fromhost;

/**
 * ANT Message to open a channel in RX scan mode.
 */
public final class OpenRxScanModeMessage extends AntMessageFromHost {
   private static final MessageFromHostType messageType = MessageFromHostType.OPEN_RX_SCAN_MODE;

   public OpenRxScanModeMessage() {}

   /**
    * The content is ignored because the message has no fields.
    */
   protected OpenRxScanModeMessage(byte[] unused) {}

   /**
    * Sends a single zero byte. Unlike OpenChannelMessage, channelNumber is not written.
    */
   @Override
   public final byte[] getMessageContent(int channelNumber, int sequenceNumber) {
      //Message is a 1 byte message, with no actual data.
      return new byte[1];
   }

   @Override
   public final MessageFromHostType getMessageType() {
      return messageType;
   }

   @Override
   public final String toString() {
      StringBuilder sb = new StringBuilder(this.toStringHeader());
      return sb.toString();
   }
}
