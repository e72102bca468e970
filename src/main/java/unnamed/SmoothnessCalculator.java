/*
 * Scores smoothness from three variance values and a speed, and maps a score to an Android color
 * along a three-stop red, blue, green ramp. The score runs from 50 to 150, or is -1 outside the
 * accepted speed band. The color step maps scores 60 to 120 onto the ramp, and clamps scores
 * outside that range to its ends.
 */
package unnamed;

import android.graphics.Color;

/** Running smoothness score and its display color. */
public abstract class SmoothnessCalculator {
    private static final Logger log = new Logger("RunningSmoothnessCalculator");

    // 0 = red, 0.5 = blue, 1.0 = green
    private static final double[] colorStops = new double[]{ 0, 0.5, 1.0 };
    private static final RgbColor[] colorRamp = new RgbColor[] {
            new RgbColor(255, 0, 0),
            new RgbColor(0, 191, 243),
            new RgbColor(0, 140, 42)
    };

    /**
     * x, y, z are variance values
     * @return -1 if the speed is outside 1.5 to 9.0
     */
    static double calculateSmoothness(double varianceX, double varianceY, double varianceZ, double speedMps) {
        log.info("calculateSmoothness x=", varianceX, "y=", varianceY, "z=", varianceZ, "spd=", speedMps);
        if(speedMps < 1.5 || speedMps > 9.0) {
            log.warn("calculateSmoothness invalid speed", speedMps, "expect", 1.5, "to", 9.0);
            return -1;
        }

        // The square root of the summed variances is compared against an ideal that grows with
        // speed.
        double totalVariance = Math.sqrt(varianceX + varianceY + varianceZ);

        // Example: at a speed of 4 the ideal is 24.4 + 30 = 54.4.
        double ideal = 24.4 + 7.5 * speedMps;

        // full score at 20 below ideal, none at 20 above
        double smoothnessPercent = 1.0 - (totalVariance - ideal + 20.0) / 40.0;
        if (smoothnessPercent < 0) smoothnessPercent = 0;
        if (smoothnessPercent > 1) smoothnessPercent = 1;

        // Example: a variance root exactly at the 54.4 ideal gives fraction 1 - 20/40 = 0.5 and a
        // score of 100.
        double smoothness = 50.0 + smoothnessPercent * 100;

        log.info("calculateSmoothness smoothnessFraction=", smoothnessPercent, "smoothness=", smoothness);

        return smoothness;
    }

    public static int smoothnessColor(double smoothness) {
        // Example: a score of 90 gives (90 - 60) / 60 = 0.5, which matches the middle stop with
        // hfrac 1, so the result is pure blue.
        double fraction = Math.min(Math.max((smoothness - 60.0) / 60, 0.0), 1.0);
        RgbColor c = null;
        RgbColor[] cs = colorRamp;
        double[] st = colorStops;
        RgbColor c1 = null;
        RgbColor c2 = null;
        double hfrac = 0;
        for(int i = 0; i < st.length; i++) {
            if(fraction <= st[i]) {
                // A fraction of 0 matches the first stop and takes red with no blending.
                if(i == 0) {
                    c = cs[0];
                } else {
                    c2 = cs[i];
                    c1 = cs[i - 1];
                    double stm1 = st[i - 1];
                    double st_i = st[i];
                    hfrac = (fraction - stm1) / (st_i - stm1);
                }
                break;
            }
        }
        // no stop matched: use the last color
        if(c == null && c2 == null) c = cs[cs.length - 1];
        else if (c == null) {
            int c2r = c2.r;
            int c2g = c2.g;
            int c2b = c2.b;
            int c1r = c1.r;
            int c1g = c1.g;
            int c1b = c1.b;
            // Each channel is a linear blend truncated toward zero. Example: a score of 105 gives
            // fraction 0.75 and hfrac 0.5 between blue (0,191,243) and green (0,140,42), which
            // yields (0,165,142).
            int cRed = (int) ((c2r - c1r) * hfrac + c1r);
            int cGreen = (int) ((c2g - c1g) * hfrac + c1g);
            int cBlue = (int) ((c2b - c1b) * hfrac + c1b);
            c = new RgbColor(cRed, cGreen, cBlue);
        }

        return Color.rgb(c.r, c.g, c.b);
    }
}
