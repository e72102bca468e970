package com.dsi.ant.message.fromhost;

/**
 * ANT Message for Continuous Wave initialisation.
 */
public final class CwInitMessage extends AntMessageFromHost {
   private static final MessageFromHostType messageType = MessageFromHostType.CW_INIT;

   public CwInitMessage() {}

   /**
    * The content is ignored because the message has no fields.
    */
   protected CwInitMessage(byte[] unused) {}

   /**
    * The channel number is not used.
    */
   @Override
   public final byte[] getMessageContent(int channelNumber, int sequenceNumber) {
      //Message is 1 byte with no data.
      byte[] messageContent = new byte[1];
      // Left all zero: unlike channel messages, byte 0 does not receive the channel number.
      return messageContent;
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
