/*
 * Crank revolution count, tick value, their constant maxima and a presence flag.
 */
package unnamed;

public interface CrankData {

  int getCrankRevs();
  int getMaxCrankRevs();
  int getCrankRevsTicks();
  int getMaxCrankRevsTicks();
  boolean hasCrankRevs();
}
