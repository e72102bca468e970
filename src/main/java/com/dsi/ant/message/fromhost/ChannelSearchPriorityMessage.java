package com.dsi.ant.message.fromhost;

import com.dsi.ant.message.MessageUtils;

/**
 * ANT message to set the search priority of the channel.
 */
public final class ChannelSearchPriorityMessage extends AntMessageFromHost {
   private static final MessageFromHostType messageType = MessageFromHostType.CHANNEL_SEARCH_PRIORITY;
   /**
    * Wire layout is two bytes: the channel number at byte 0 and the priority in the single byte at
    * 1.
    */
   public static final int OFFSET_SEARCH_PRIORITY = 1;
   public static final int SIZE_SEARCH_PRIORITY = 1;

   /**
    * Default ANT.LIB value of the search priority.
    */
   public static final int LIB_DEFAULT_SEARCH_PRIORITY = 7;
   /** Minimum ANT.LIB supported search priority. */
   public static final int LIB_MIN_SEARCH_PRIORITY = 4;
   /** Maximum ANT.LIB supported search priority. */
   public static final int LIB_MAX_SEARCH_PRIORITY = 11;

   private final int searchPriority;

   /**<p>
    * Constructor.
    *
    * @param searchPriority The search priority
    * <p>
    * @throws IllegalArgumentException if searchPriority is not within the range
    *         {@link #LIB_MIN_SEARCH_PRIORITY}-{@link #LIB_MAX_SEARCH_PRIORITY}.
    */
   public ChannelSearchPriorityMessage(int searchPriority) {
      // Out-of-range values are rejected here, so a built message always holds a priority from 4
      // to 11.
      validateSearchPriority(searchPriority, LIB_MIN_SEARCH_PRIORITY, LIB_MAX_SEARCH_PRIORITY);
      this.searchPriority = searchPriority;
   }

   protected ChannelSearchPriorityMessage(byte[] messageContent) {
      this.searchPriority = (int) MessageUtils.numberFromBytes(messageContent, OFFSET_SEARCH_PRIORITY, SIZE_SEARCH_PRIORITY);
      // Decoded bytes go through the same check, so content carrying a priority outside 4 to 11
      // throws instead of producing a message.
      validateSearchPriority(this.searchPriority, LIB_MIN_SEARCH_PRIORITY, LIB_MAX_SEARCH_PRIORITY);
   }

   /**
    * @return The search priority set
    */
   public final int getChannelSearchPriority() {
      return searchPriority;
   }

   @Override
   public final byte[] getMessageContent(int channelNum, int sequenceNumber) {
      final byte[] messageContent = new byte[2];
      MessageUtils.placeInArray(channelNum, messageContent, 0);
      // This overload takes the size before the offset.
      MessageUtils.placeInArray(searchPriority, messageContent, SIZE_SEARCH_PRIORITY, OFFSET_SEARCH_PRIORITY);

      return messageContent;
   }

   @Override
   public final MessageFromHostType getMessageType() {
      return messageType;
   }

   @Override
   public final String toString() {
      StringBuilder sb = new StringBuilder(toStringHeader());
      sb.append("\n  "); //$NON-NLS-1$
      sb.append("Search priority=").append(searchPriority);
      return sb.toString();
   }
   
   /**
    * Both bounds are inclusive: 4 and 11 pass, while 3 and 12 throw.
    */
   private static void validateSearchPriority(int searchPriority, int from, int to) {
      if (searchPriority < from || searchPriority > to) {
         throw new IllegalArgumentException("Invalid search priority range: " + searchPriority);
      }
   }
}
