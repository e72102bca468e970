/*
 * Names built-in sounds with their byte codes; fromName finds a constant by name, ignoring case
 * and surrounding whitespace, and falls back to UNKNOWN.
 */
package unnamed;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

enum SystemSound {
    systemSoundPowerOn(0x01),
    systemSoundPowerOff(0x02),
    systemSoundButton(0x03),
    systemSoundNotApplicable(0x04),
    systemSoundAlertDefault(0x05),
    /** Returned when a lookup finds no match. */
    UNKNOWN(0x00);
    final byte code;

    SystemSound(int code) {
        this.code = (byte) code;
    }

    private static final Set<SystemSound> lookup = new HashSet<>();

    static {
        for (SystemSound s : SystemSound.values()) {
            lookup.add(s);
        }
    }

    public static SystemSound fromName(String name) {
        for (SystemSound s : lookup) {
            // Example: " SYSTEMSOUNDBUTTON " matches systemSoundButton, as both sides are
            // lower-cased with Locale.US and trimmed.
            if (s.toString().toLowerCase(Locale.US).trim().equals(name.toLowerCase(Locale.US).trim())) {
                return s;
            }
        }
        return UNKNOWN;
    }
}
