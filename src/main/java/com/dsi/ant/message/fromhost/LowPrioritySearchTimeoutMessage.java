package com.dsi.ant.message.fromhost;

import com.dsi.ant.message.LowPrioritySearchTimeout;
import com.dsi.ant.message.MessageUtils;

/**
 * ANT Message to configure the low priority search timeout of a channel.
 */
public final class LowPrioritySearchTimeoutMessage extends AntMessageFromHost {
   private static final MessageFromHostType messageType = MessageFromHostType.LOW_PRIORITY_SEARCH_TIMEOUT;
   /**
    * Wire layout is two bytes: the channel number at byte 0 and the raw timeout at byte 1.
    */
   public static final int SIZE_SEARCH_TIMEOUT = 1;
   public static final int OFFSET_SEARCH_TIMEOUT = 1;

   private final int rawSearchTimeout;

   /**
    * Constructor
    *
    * @param searchTimeout The low priority search timeout.
    */
   public LowPrioritySearchTimeoutMessage(LowPrioritySearchTimeout searchTimeout) {
      // Only the raw value is kept, and a null searchTimeout throws NullPointerException here.
      this.rawSearchTimeout = searchTimeout.getRawValue();
   }

   protected LowPrioritySearchTimeoutMessage(byte[] messageContent){
      // Decoded values are stored without any range check.
      this.rawSearchTimeout = (int) MessageUtils.numberFromBytes(messageContent, OFFSET_SEARCH_TIMEOUT, SIZE_SEARCH_TIMEOUT);
   }

   /**
    * @return The search timeout value that will be applied as determined by the {@link com.dsi.ant.message.LowPrioritySearchTimeout#getRawValue() raw value} of this message.
    */
   public final int getRawSearchTimeout() {
      return this.rawSearchTimeout;
   }

   @Override
   public final byte[] getMessageContent(int channelNumber, int unusedSeqNumParam) {
      byte[] messageContent = new byte[1 + SIZE_SEARCH_TIMEOUT];

      MessageUtils.placeInArray(channelNumber, messageContent, 0);
      // This overload takes the size before the offset; the sequence number is not used.
      MessageUtils.placeInArray(this.rawSearchTimeout, messageContent, SIZE_SEARCH_TIMEOUT, OFFSET_SEARCH_TIMEOUT);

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
      sb.append("Search Timeout=").append(LowPrioritySearchTimeout.create(this.rawSearchTimeout * 2500)); //$NON-NLS-1$
      return sb.toString();
   }
}
