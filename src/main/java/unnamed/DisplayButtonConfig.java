/*
 * Holds an action name per button position and turns it into the one-byte action code that the
 * display binaries record for each button.
 */
package unnamed;

import java.util.Locale;

public final class DisplayButtonConfig {
    private static final Logger TAG = new Logger("DisplayButtonCfg");
    private String northEast;
    private String northWest;
    private String screen;
    private String front;
    private String southWest;
    private String southEast;

    public final byte getButtonAction(ButtonPosition position) {
        String action = null;
        switch (position) {
            case NORTH_EAST: action = this.northEast; break;
            case NORTH_WEST: action = this.northWest; break;
            case SOUTH_EAST: action = this.southEast; break;
            case SOUTH_WEST: action = this.southWest; break;
            case SCREEN: action = this.screen; break;
            case FRONT: action = this.front; break;
            // Every current ButtonPosition constant has a case above, so this branch is reached
            // only if a constant is added without one.
            default: throw new AssertionError("Unexpected enum constant "+position);
        }

        // Unset or unrecognised actions give 0; the stored name is lowercased and trimmed first,
        // so " HardwarePageLeft " gives 1 and "hardwarepageright" gives 2.
        byte held = 0;
        if (action != null) {
            String normalizedAction = action.toLowerCase(Locale.US).trim();
            if (normalizedAction.equals("hardwarepageleft".toLowerCase(Locale.US).trim())) {
                held = 1;
            } else if (normalizedAction.equals("hardwarepageright".toLowerCase(Locale.US).trim())) {
                held = 2;
            }
        }
        return held;
    }
}
