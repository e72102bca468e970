package com.dsi.ant.message.fromhost;

import com.dsi.ant.message.MessageUtils;

/**
 * Base class for ANT Messages directed from the host that contain a payload, whether broadcast, acknowledged, or burst.
 */
public abstract class DataMessageFromHost extends AntMessageFromHost {
   // Offset of the payload within the message content
   public static final int OFFSET_PAYLOAD_START = 1;

   public static final int LENGTH_STANDARD_PAYLOAD = 8;

   /**
    * Copies bytes 1 to 8, so messageContent must hold at least 9 bytes or System.arraycopy throws
    * IndexOutOfBoundsException.
    */
   protected static byte[] getStandardPayload(byte[] messageContent) {
      byte[] ret = new byte[8];
      System.arraycopy(messageContent, OFFSET_PAYLOAD_START, ret, 0, LENGTH_STANDARD_PAYLOAD);
      return ret;
   }

   /**
    * Returns null for any type other than broadcast, acknowledged or burst data.
    */
   protected static DataMessageFromHost createDataMessageFromHost(MessageFromHostType mTypeFromHost, byte[] messageContent) {
      DataMessageFromHost ret = null;
      switch (mTypeFromHost) {
         case BROADCAST_DATA:
            ret = new BroadcastDataMessageFromHost(getStandardPayload(messageContent));
            break;
         case ACKNOWLEDGED_DATA:
            ret = new AcknowledgedDataMessageFromHost(getStandardPayload(messageContent));
            break;
         case BURST_TRANSFER_DATA:
            // For burst data, byte 0 is also read and passed to the constructor alongside the
            // payload.
            ret = new BurstTransferDataMessageFromHost(MessageUtils.numberFromByte(messageContent, 0), getStandardPayload(messageContent));
            break;
         default:
            break;
      }
      return ret;
   }

   /**
    * @return The payload of this message.
    */
   public abstract byte[] getPayload();

   @Override
   public String toString() {
      StringBuilder sb = new StringBuilder(this.toStringHeader());

      sb.append("\n  "); //$NON-NLS-1$
      sb.append("Payload=").append(MessageUtils.getHexString(this.getPayload())); //$NON-NLS-1$
      return sb.toString();

   }
}
