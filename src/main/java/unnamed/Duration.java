/*
 * Non-negative time span in milliseconds whose readable text, such as "1h 2m 3s 4ms", is built
 * once in the constructor. Factories take milliseconds, seconds or two timestamps, and the common
 * units are provided as constants.
 */
package unnamed;

public final class Duration {
   public static final Duration DAY;
   public static final Duration HOUR;
   public static final Duration MINUTE;
   public static final Duration SECOND;
   public static final Duration ZERO;
   public final long millis;
   private final String text;

   static {
      ZERO = fromMillis(0L);
      DAY = new Duration(86400000L);
      HOUR = new Duration(3600000L);
      MINUTE = new Duration(60000L);
      SECOND = fromSeconds(1.0D);
   }

   private Duration(long ms) {
      // Negative input is stored as its absolute value; Long.MIN_VALUE stays negative because
      // Math.abs overflows on it.
      this.millis = Math.abs(ms);
      long remaining = Math.abs(this.millis);
      StringBuilder sb = new StringBuilder();
      // Units are written largest first and there is no day unit, so DAY reads "24h"; 3723004 ms
      // leaves 123004 after 1h, then 3004 after 2m, then 4 after 3s, giving "1h 2m 3s 4ms".
      if (remaining >= 3600000L) {
         long hours = remaining / 3600000L;
         remaining %= 3600000L;
         sb.append(hours).append("h ");
      }

      if (remaining >= 60000L) {
         long minutes = remaining / 60000L;
         remaining %= 60000L;
         sb.append(minutes).append("m ");
      }

      if (remaining >= 1000L) {
         long seconds = remaining / 1000L;
         remaining %= 1000L;
         sb.append(seconds).append("s ");
      }

      // Milliseconds appear only when nonzero or when no larger unit was written, so ZERO reads
      // "0ms" and 60000 reads "1m".
      if (remaining > 0L || sb.length() == 0) {
         sb.append(remaining).append("ms ");
      }

      this.text = sb.toString().trim();
   }

   public static Duration between(Timestamp2 start, Timestamp2 end) {
      // The difference is made absolute, so the order of start and end doesn't matter.
      return fromMillis(Math.abs(start.millis - end.millis));
   }

   public static Duration fromMillis(long ms) {
      return new Duration(ms);
   }

   public static Duration ofMillis(long ms) {
      return new Duration(ms);
   }

   public static Duration fromSeconds(double seconds) {
      // The cast truncates fractional milliseconds, so 1.0005 seconds becomes 1000 ms.
      return new Duration((long)(seconds * 1000.0D));
   }

   public final boolean equals(Object o) {
      boolean result;
      if (this == o) {
         result = true;
      } else if (o == null) {
         result = false;
      } else if (this.getClass() != o.getClass()) {
         result = false;
      } else {
         Duration other = (Duration)o;
         if (this.millis != other.millis) {
            result = false;
         } else {
            result = true;
         }
      }

      return result;
   }

   public final int hashCode() {
      return (int)(this.millis ^ this.millis >>> 32) + 31;
   }

   public final String toString() {
      return this.text;
   }
}
