package com.dsi.ant.message.fromhost;

import com.dsi.ant.message.MessageUtils;

/**
 * ANT Message to configure the three RF frequencies used for frequency agility.
 */
public final class FrequencyAgilityMessage extends AntMessageFromHost {
   private static final MessageFromHostType messageType = MessageFromHostType.FREQUENCY_AGILITY;
   /**
    * Wire layout is four bytes: the channel number at byte 0, then one byte per frequency at bytes
    * 1, 2 and 3.
    */
   public static final int OFFSET_FREQUENCY_ONE = 1;
   public static final int OFFSET_FREQUENCY_TWO = OFFSET_FREQUENCY_ONE + 1;
   public static final int OFFSET_FREQUENCY_THREE = OFFSET_FREQUENCY_ONE + 2;

   private final int frequencyOne;
   private final int frequencyTwo;
   private final int frequencyThree;

   /**
    * Constructor
    *
    * @param frequencyRFOne The first radio frequency offset
    * @param frequencyRFTwo The second radio frequency offset
    * @param frequencyRFThree The third radio frequency offset
    *
    * @see #getRealRfFrequency The real RF frequency can be retrieved from this method
    *
    * @throws IllegalArgumentException if the frequencies are out of range
    */
   public FrequencyAgilityMessage(int frequencyRFOne, int frequencyRFTwo, int frequencyRFThree) {
      // Each value must pass the same range test as a single-channel RF frequency. The checks run
      // in order, so the first failure decides which message the exception carries.
      if(!ChannelRfFrequencyMessage.inRange(frequencyRFOne)) {
         throw new IllegalArgumentException("Frequency 1 out of range"); //$NON-NLS-1$
      }
      if(!ChannelRfFrequencyMessage.inRange(frequencyRFTwo)) {
         throw new IllegalArgumentException("Frequency 2 out of range"); //$NON-NLS-1$
      }
      if(!ChannelRfFrequencyMessage.inRange(frequencyRFThree)) {
         throw new IllegalArgumentException("Frequency 3 out of range"); //$NON-NLS-1$
      }
      this.frequencyOne = frequencyRFOne;
      this.frequencyTwo = frequencyRFTwo;
      this.frequencyThree = frequencyRFThree;
   }

   /**
    * Delegates to the checking constructor, so out-of-range decoded bytes throw
    * IllegalArgumentException rather than building a message.
    */
   protected FrequencyAgilityMessage(byte[] messageContent) {
      this(   MessageUtils.numberFromByte(messageContent, OFFSET_FREQUENCY_ONE),
              MessageUtils.numberFromByte(messageContent, OFFSET_FREQUENCY_TWO),
              MessageUtils.numberFromByte(messageContent, OFFSET_FREQUENCY_THREE));
   }

   /**
    * Returns the real RF frequency in MHz that the input value represents.
    *
    * @param frequency Radio frequency offset.
    *
    * @return The frequency in MHz specified by this input.
    */
   public static int getRealRfFrequency(int frequency) {
      // Uses the same offset-to-MHz conversion as ChannelRfFrequencyMessage, so both message types
      // report matching values.
      return ChannelRfFrequencyMessage.getRealRfFrequency(frequency);
   }

   /**
    * @return The first radio frequency offset
    */
   public final int getFrequencyOne() {
      return this.frequencyOne;
   }

   /**
    * @return The second radio frequency offset
    */
   public final int getFrequencyTwo() {
      return this.frequencyTwo;
   }

   /**
    * @return The third radio frequency offset
    */
   public final int getFrequencyThree() {
      return this.frequencyThree;
   }

   @Override
   public final byte[] getMessageContent(int channelNumber, int unused) {
      byte[] messageContent = new byte[4];
      // The channel number is written with an explicit one-byte size, and the sequence number is
      // not used.
      MessageUtils.placeInArray(channelNumber, messageContent, 1, 0);
      MessageUtils.placeInArray(this.frequencyOne, messageContent, OFFSET_FREQUENCY_ONE);
      MessageUtils.placeInArray(this.frequencyTwo, messageContent, OFFSET_FREQUENCY_TWO);
      MessageUtils.placeInArray(this.frequencyThree, messageContent, OFFSET_FREQUENCY_THREE);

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
      sb.append("Frequency 1="); //$NON-NLS-1$
      // Each line shows the MHz value followed by the raw offset in parentheses.
      sb.append(getRealRfFrequency(this.frequencyOne)).append("MHz").append(" (").append(this.frequencyOne).append(")");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
      sb.append("\n  "); //$NON-NLS-1$
      sb.append("Frequency 2="); //$NON-NLS-1$
      sb.append(getRealRfFrequency(this.frequencyTwo)).append("MHz").append(" (").append(this.frequencyTwo).append(")");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
      sb.append("\n  "); //$NON-NLS-1$
      sb.append("Frequency 3="); //$NON-NLS-1$
      sb.append(getRealRfFrequency(this.frequencyThree)).append("MHz").append(" (").append(this.frequencyThree).append(")");  //$NON-NLS-1$//$NON-NLS-2$//$NON-NLS-3$
      return sb.toString();
   }
}
