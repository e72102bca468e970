/*
 * Lists built-in strings with their byte codes; fromName resolves a constant from its name
 * regardless of case and surrounding whitespace, returning UNKNOWN when none matches. The static
 * block fills a set with every constant, UNKNOWN included, and fromName scans it linearly.
 */
package unnamed;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

enum SystemString {
    systemStringStartupCopyright(0x01),
    systemStringStartupRights(0x02),
    systemStringInitialURL(0x03),
    systemStringSearchInform(0x04),
    systemStringFactoryResetAsk(0x05),
    systemStringAlertConnectionFoundInform(0x06),
    systemStringAlertConnectionLostInform(0x07),
    systemStringSyncInform(0x08),
    systemStringSoftwareUpdateInform(0x09),
    systemStringAlertBatteryLowInform(0x0a),
    systemStringAlertAutoPowerDownTap(0x0b),
    /**
     * Codes are not in declaration order: 0x2d sits here while 0x2c and 0x2e come later, so take
     * byte values from the code field, not the ordinal.
     */
    systemStringAlertAutoPowerDownInform(0x2d),
    systemStringCalendarDayOfWeekFullSun(0x0c),
    systemStringCalendarDayOfWeekFullMon(0x0d),
    systemStringCalendarDayOfWeekFullTue(0x0e),
    systemStringCalendarDayOfWeekFullWed(0x0f),
    systemStringCalendarDayOfWeekFullThu(0x10),
    systemStringCalendarDayOfWeekFullFri(0x11),
    systemStringCalendarDayOfWeekFullSat(0x12),
    systemStringCalendarDayOfWeekAbbrSun(0x13),
    systemStringCalendarDayOfWeekAbbrMon(0x14),
    systemStringCalendarDayOfWeekAbbrTue(0x15),
    systemStringCalendarDayOfWeekAbbrWed(0x16),
    systemStringCalendarDayOfWeekAbbrThu(0x17),
    systemStringCalendarDayOfWeekAbbrFri(0x18),
    systemStringCalendarDayOfWeekAbbrSat(0x19),
    systemStringCalendarMonthAbbrJan(0x1a),
    systemStringCalendarMonthAbbrFeb(0x1b),
    systemStringCalendarMonthAbbrMar(0x1c),
    systemStringCalendarMonthAbbrApr(0x1d),
    systemStringCalendarMonthAbbrMay(0x1e),
    systemStringCalendarMonthAbbrJun(0x1f),
    systemStringCalendarMonthAbbrJul(0x20),
    systemStringCalendarMonthAbbrAug(0x21),
    systemStringCalendarMonthAbbrSep(0x22),
    systemStringCalendarMonthAbbrOct(0x23),
    systemStringCalendarMonthAbbrNov(0x24),
    systemStringCalendarMonthAbbrDec(0x25),
    systemStringTotalWeeklyVariableName(0x26),
    systemStringTotalWeeklyVariableValue(0x27),
    systemStringTotalWeeklyVariableUnits(0x28),
    systemStringLanguageLocale(0x29),
    systemStringLanguageName(0x2a),
    systemStringDeviceSerialNumber(0x2b),
    systemStringSoftwareVersion(0x2c),
    systemStringSystemTime(0x2e),
    systemStringSystemDate(0x2f),
    systemStringSoftwareUpdateSuccessfulInform(0x30),
    systemStringSoftwareUpdateFailedInform(0x31),
    systemStringAlertCloseInstruct(0x32),
    systemStringInitialInform(0x33),
    systemStringGoal(0x34),
    systemStringWeekAverge(0x35),
    systemStringMeasurementSteps(0x36),
    systemStringMeasurementMeters(0x37),
    systemStringMeasurementMeterAbbrU(0x38),
    systemStringMeasurementMeterAbbrL(0x39),
    systemStringMeasurementKilometers(0x3a),
    systemStringMeasurementKilometerAbbrU(0x3b),
    systemStringMeasurementKilometerAbbrL(0x3c),
    systemStringMeasurementFeet(0x3d),
    systemStringMeasurementFeetAbbr(0x3e),
    systemStringMeasurementMile(0x3f),
    systemStringMeasurementMileAbbr(0x40),
    systemStringMeasurementCalories(0x41),
    systemStringMeasurementSleep(0x42),
    systemStringMeasurementTotal(0x43),
    systemStringMeasurementLap(0x44),
    systemStringActivitySavingInform(0x45),
    systemStringInstructTap(0x46),
    systemStringContinueAsk(0x47),
    systemStringMeasurementHours(0x48),
    /**
     * Codes above 0x7f turn negative after the byte cast, 0xf1 becoming -15, yet the low 8 bits
     * are unchanged, so writing it emits 0xf1 again.
     */
    systemStringMobileDeviceName(0xf1),
    systemStringApplicationName(0xf2),
    /** Returned when a lookup finds no match. */
    UNKNOWN(0x00);
    final byte code;

    SystemString(int code) {
        this.code = (byte) code;
    }

    /**
     * Filled once in the static initializer; a HashSet has no iteration order, which does not
     * matter because all lower-cased names are distinct.
     */
    private static final Set<SystemString> lookup = new HashSet<>();

    static {
        for (SystemString s : SystemString.values()) {
            lookup.add(s);
        }
    }

    /**
     * Example: "systemstringgoal " matches systemStringGoal; "Goal" matches nothing and returns
     * UNKNOWN, as does "unknown" itself.
     */
    public static SystemString fromName(String name) {
        for (SystemString s : lookup) {
            // Both sides are normalized with Locale.US so results do not depend on the device
            // locale; the input is normalized again on every iteration.
            if (s.toString().toLowerCase(Locale.US).trim().equals(name.toLowerCase(Locale.US).trim())) {
                return s;
            }
        }
        return UNKNOWN;
    }
}
