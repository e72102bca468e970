package com.dsi.ant.message.fromhost;

import com.dsi.ant.message.MessageUtils;

/**
 * ANT Message to configure the event buffering settings for the ANT module in use.
 */
public final class ConfigureEventBufferMessage extends AntMessageFromHost {
   private static final MessageFromHostType messageType = MessageFromHostType.CONFIGURE_EVENT_BUFFER;
   
    /**Minimum allowable value for {@link #getMaxBufferSizeBeforeFlush() max buffer size}. */
    public static final int MIN_BUFFER_SIZE = 0;
    /**Maximum allowable value for {@link #getMaxBufferSizeBeforeFlush() max buffer size}. */
    public static final int MAX_BUFFER_SIZE = 65535;
    /**Size of the {@link ConfigureEventBufferMessage#getMaxBufferTimeBeforeFlush() flush timer increment value}, in milliseconds.
     * <p>
     * The actual delay that will be used as the buffer flush timer is given by
     * {@link ConfigureEventBufferMessage#getRealMaxBufferTimeBeforeFlush() getRealMaxBufferTimeBeforeFlush()}.*/
    public static final int TIME_INCREMENTS = 10;   
    /**Minimum allowable {@link ConfigureEventBufferMessage#getMaxBufferTimeBeforeFlush() max buffer time} value. */
    public static final int MIN_BUFFER_TIME = 0;
    /**Maximum allowable {@link ConfigureEventBufferMessage#getMaxBufferTimeBeforeFlush() max buffer time} value. */
    public static final int MAX_BUFFER_TIME = 65535;   

   /**
    * Wire layout is six bytes: byte 0 is always 0, byte 1 is the buffered event type, bytes 2-3
    * are the size and bytes 4-5 are the time.
    */
   public static final int OFFSET_BUFFER_EVENTS = 1;
   public static final int SIZE_BUFFER_EVENTS = 1;
   public static final int OFFSET_BUFFER_SIZE = 2;
   public static final int SIZE_BUFFER_SIZE = 2;
   public static final int OFFSET_BUFFER_TIME = 4;
   public static final int SIZE_BUFFER_TIME = 2;

   /**
    * Valid representations of the types of events that can be buffered.
    */
   public static enum BufferEvents {
      /**
       * LOW_PRIORITY and ALL fit the one-byte event field. NONE does not fit and is never sent as
       * its raw value.
       */
      LOW_PRIORITY(0),
      
      ALL(1),

      /**Event buffering is disabled.*/
      NONE(65535);

      private final int rawValue;

      private BufferEvents(int rawValue) {
         this.rawValue = rawValue;
      }

      /**
       * @return The raw value of this enum.
       */
      public final int getRawValue() {
         return rawValue;
      }

      /**
       * values() returns a new array on each call; caching it avoids that copy on every create().
       */
      private static final BufferEvents[] cachedValues = values();

      /**
       * Factory method that will create an enum representing the {@link BufferEvents buffer events} represented by the specified primitive {@code int}.
       *
       * @param rawValue The rawValue contained in this enum.
       *
       * @return An enum representing the buffered events indicated by {@code rawValue}.
       * <p>
       * <code>NONE</code> is returned if the given value does not match any of the defined {@link BufferEvents buffer events}.
       */
      public static BufferEvents create(int rawValue) {
         // Any value other than 0, 1 or 65535 falls through to NONE, so an unknown byte never
         // raises an error here.
         BufferEvents ret = NONE; //None is default

         for (int i = 0; i < cachedValues.length; i++) {
            if (cachedValues[i].getRawValue() == rawValue) {
               ret = cachedValues[i];
               break;
            }
         }
         return ret;
      }
   }

   /**
    * Buffer events value sent in place of {@link BufferEvents#NONE}.
    */
   private static final BufferEvents defaultBufferEvents = BufferEvents.LOW_PRIORITY;

   /**
    * Message that disables event buffering (zero buffer size and time).
    */
   public static final ConfigureEventBufferMessage DISABLE_EVENT_BUFFERING = new ConfigureEventBufferMessage(defaultBufferEvents, MIN_BUFFER_SIZE, MIN_BUFFER_TIME);

   private final BufferEvents bufferEvents;
   private final int maxBufferSize;
   private final int maxBufferTime;

   /**
    * Constructs an instance of this class using the specified configuration values.
    *
    * @param bufferEvents The {@link BufferEvents types of events} that will be buffered by the module.
    * @param maxBufferSize The maximum requested buffer size before flushing, from {@value #MIN_BUFFER_SIZE} to {@value #MAX_BUFFER_SIZE}.
    * @param maxBufferTime The maximum requested time before the buffer is flushed, in units of {@value #TIME_INCREMENTS} ms,
    *                      from {@value #MIN_BUFFER_TIME} to {@value #MAX_BUFFER_TIME}.
    *
    * @throws IllegalArgumentException if {@code bufferEvents} is not {@link BufferEvents#NONE} and a value is out of range.
    */
   public ConfigureEventBufferMessage(BufferEvents bufferEvents, int maxBufferSize, int maxBufferTime) {
      // Check ranges only where necessary
      if (BufferEvents.NONE != bufferEvents) {
         // With NONE the size and time are never sent, because zeros go out instead. They are
         // therefore not range-checked and may hold any int.
         if (!MessageUtils.inRange(maxBufferSize, MIN_BUFFER_SIZE, MAX_BUFFER_SIZE)) {
            throw new IllegalArgumentException("Buffer size out of range");
         }
         if (!MessageUtils.inRange(maxBufferTime, MIN_BUFFER_TIME, MAX_BUFFER_TIME)) {
            throw new IllegalArgumentException("Buffer time out of range");
         }
      }

      this.bufferEvents = bufferEvents;
      this.maxBufferSize = maxBufferSize;
      this.maxBufferTime = maxBufferTime;
   }

   protected ConfigureEventBufferMessage(byte[] messageContent) {
      // Decoded values get no range check, and an unrecognised event byte becomes NONE.
      this.bufferEvents = BufferEvents.create((int) MessageUtils.numberFromBytes(messageContent, OFFSET_BUFFER_EVENTS, SIZE_BUFFER_EVENTS));
      this.maxBufferSize = (int) MessageUtils.numberFromBytes(messageContent, OFFSET_BUFFER_SIZE, SIZE_BUFFER_SIZE);
      this.maxBufferTime = (int) MessageUtils.numberFromBytes(messageContent, OFFSET_BUFFER_TIME, SIZE_BUFFER_TIME);
   }

   /**
    * @return The {@link BufferEvents types of events} that will be buffered by the module. 
    */
   public final BufferEvents getBufferEvents() {
      return bufferEvents;
   }

   /**
    * @return The maximum requested buffer size before flush is expected to occur.
    */
   public final int getMaxBufferSizeBeforeFlush() {
      return maxBufferSize;
   }

   /**
    * Get the value that was sent over the bus, in units of {@value #TIME_INCREMENTS} ms.
    *
    * @return The value that is sent over the bus.
    */
   public final int getMaxBufferTimeBeforeFlush() {
      return maxBufferTime;
   }

   /**
    * Returns the amount of time that this message tells the module to wait as its buffer flush timer.
    *
    * @return The delay that will be used as the buffer flush timer, in milliseconds.
    *
    * @see #getMaxBufferTimeBeforeFlush()
    */
   public final int getRealMaxBufferTimeBeforeFlush() {
      // For example, 50 gives 500 ms. The maximum of 65535 gives 655350 ms, which fits in an int.
      return getMaxBufferTimeBeforeFlush() * TIME_INCREMENTS;
   }

   @Override
   public final byte[] getMessageContent(int channelNumber, int sequenceNumber) {
      byte[] messageContent = new byte[1 + SIZE_BUFFER_EVENTS + SIZE_BUFFER_SIZE + SIZE_BUFFER_TIME];
      // The first byte is always 0. The setting applies to the module, so channelNumber and
      // sequenceNumber are ignored.
      MessageUtils.placeInArray(0, messageContent, 0);

      // NONE is encoded as LOW_PRIORITY with zero size and time. These are the same bytes that
      // DISABLE_EVENT_BUFFERING produces.
      if (BufferEvents.NONE == bufferEvents) {
         MessageUtils.placeInArray(defaultBufferEvents.getRawValue(), messageContent, OFFSET_BUFFER_EVENTS);
         MessageUtils.placeInArray(0, messageContent, SIZE_BUFFER_SIZE, OFFSET_BUFFER_SIZE);
         MessageUtils.placeInArray(0, messageContent, SIZE_BUFFER_TIME, OFFSET_BUFFER_TIME);
      } else {
         MessageUtils.placeInArray(bufferEvents.getRawValue(), messageContent, OFFSET_BUFFER_EVENTS);
         MessageUtils.placeInArray(maxBufferSize, messageContent, SIZE_BUFFER_SIZE, OFFSET_BUFFER_SIZE);
         MessageUtils.placeInArray(maxBufferTime, messageContent, SIZE_BUFFER_TIME, OFFSET_BUFFER_TIME);
      }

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
      // A zero buffer size is reported as disabled buffering, the same as NONE.
      if (BufferEvents.NONE == bufferEvents || 0 == maxBufferSize) {
         sb.append("Disable Event Buffering");
      } else {
         sb.append("Buffered events=").append(bufferEvents).append("\n  "); //$NON-NLS-1$
         sb.append("Buffer flush size="); //$NON-NLS-1$
         if (MAX_BUFFER_SIZE == maxBufferSize) {
            sb.append("Max"); //$NON-NLS-1$
         } else {
            sb.append(maxBufferSize).append("bytes"); //$NON-NLS-1$
         }
         sb.append("\n  "); //$NON-NLS-1$
         sb.append("Buffer flush time="); //$NON-NLS-1$
         // A time of 0 means no flush timer, and 65535 is shown as Max rather than in ms.
         if (0 == maxBufferTime) {
            sb.append("[Disable timer]"); //$NON-NLS-1$
         } else if (MAX_BUFFER_TIME == maxBufferTime) {
            sb.append("Max"); //$NON-NLS-1$
         } else {
            sb.append(getRealMaxBufferTimeBeforeFlush()).append("ms");
            sb.append(" (").append(maxBufferTime).append(")");
         }
      }
      return sb.toString();
   }
}
