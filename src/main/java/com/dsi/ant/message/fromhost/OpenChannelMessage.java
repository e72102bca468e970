/*
 * Builds the command that opens a channel. Its content is one byte holding the channel number, the
 * sequence number is ignored, and the byte-array constructor discards its input because there are
 * no fields to restore.
 */
package com.dsi.ant.message.fromhost;

import com.dsi.ant.message.MessageUtils;

/**
 * ANT Message to open the channel for communication.
 */
public final class OpenChannelMessage extends AntMessageFromHost {
   private static final MessageFromHostType messageType = MessageFromHostType.OPEN_CHANNEL;

   public OpenChannelMessage() {}

   protected OpenChannelMessage(byte[] unused) {}

   @Override
   public final byte[] getMessageContent(int channelNumber, int unused) {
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
