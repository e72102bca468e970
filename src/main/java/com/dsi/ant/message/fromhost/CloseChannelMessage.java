/*
 * Builds the command that closes a channel. Its content is one byte holding the channel number,
 * the sequence number is ignored, and the byte-array constructor discards its input because there
 * are no fields to restore.
 */
package com.dsi.ant.message.fromhost;

import com.dsi.ant.message.MessageUtils;

/**
 * ANT Message for close channel.
 */
public final class CloseChannelMessage extends AntMessageFromHost {
   private static final MessageFromHostType messageType = MessageFromHostType.CLOSE_CHANNEL;

   public CloseChannelMessage() {}

   protected CloseChannelMessage(byte[] unused) {}

   @Override
   public final byte[] getMessageContent(int channelNumber, int seqNum) {
      byte[] messageContent = new byte[1];
      // The channel number goes in byte 0, the message's only byte.
      MessageUtils.placeInArray(channelNumber, messageContent, 0);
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
