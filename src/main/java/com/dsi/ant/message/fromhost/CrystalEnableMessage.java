package com.dsi.ant.message.fromhost;

/**
 * ANT message for enabling crystal.
 */
public final class CrystalEnableMessage extends AntMessageFromHost {
   private static final MessageFromHostType messageType = MessageFromHostType.CRYSTAL_ENABLE;

   public CrystalEnableMessage() {}

   /**
    * The content is ignored because the message has no fields.
    */
   protected CrystalEnableMessage(byte[] unused) {}

   /**
    * Sends a single zero byte; neither channelNumber nor sequenceNumber is written.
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
