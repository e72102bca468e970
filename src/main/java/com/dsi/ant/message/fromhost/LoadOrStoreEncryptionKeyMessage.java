package com.dsi.ant.message.fromhost;

/**
 * Base class for messages that load or store an encryption key in Non-Volatile Memory (NVM).
 */

public abstract class LoadOrStoreEncryptionKeyMessage extends AntMessageFromHost {
   /**
    * Unlike channel messages, byte 0 holds the operation code rather than a channel number, and
    * the key index follows at byte 1.
    */
   static public final int OFFSET_OPERATION = 0;
   static public final int OFFSET_NVM_KEY_INDEX = 1;
   public static final int MAX_KEY_INDEX = 0x04;
   /**
    * Not assigned in this class, so it stays 0 unless a subclass sets it.
    */
   protected int mNvmKeyIndex;
   /**
    * @return index of the key to Store or Load from NVM
    */
   public int getNvmKeyIndex() {
      return mNvmKeyIndex;
   }

   /**
    * Individual operation codes of the message as their raw values.
    */
   public static enum Operation {
      /**
       * Operation - Load Key from NVM
       */
      LOAD(0),
      /**
       * Operation - Store encryption key in NVM
       */
      STORE(1),
    
      /**
       * Unknown Operation.
       * <p>
       * This wraps all undefined values.
       */
      UNKNOWN(0xFFFF);

      private final int rawValue;

      private Operation(int rawValue) {
         this.rawValue = rawValue;
      }        

      /**
       * @return The raw value of this enum.
       */
      public final int getRawValue() {
         return rawValue;
      }

      private boolean matches(int rawValue) {
         return rawValue == this.rawValue;
      }

      private static final Operation[] cachedValues = values();

      /**
       * Factory method that will create an enum representing the code type represented by the specified primitive {@code int}.
       *
       * @param rawValue The raw value represented in this enum.
       *
       * @return An enum representing the code type indicated by {@code rawValue}.
       * <p>
       * <code>UNKNOWN</code> - Returned if the given value does not match any of the defined {@link Operation operation}.
       */
      public static Operation create(int rawValue){

         // Starts as UNKNOWN so any unmatched raw value maps there. 0xFFFF also reaches UNKNOWN
         // through a direct match.
         Operation ret = UNKNOWN;

         for(int i = 0; i < cachedValues.length; i++){
            if(cachedValues[i].matches(rawValue)){
               ret = cachedValues[i];
               break;
            }
         }
         return ret;
      }
   }
}
