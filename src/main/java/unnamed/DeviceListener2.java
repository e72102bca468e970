/*
 * Callbacks through which the device object reports decoded readings, such as distance, speed,
 * rpm, power and pulse, and the outcome of authentication.
 */
package unnamed;

public interface DeviceListener2
{
    void onDistance(final int distance);
    void onSpeed(final float speed);
    void onRpm(final int rpm);
    void onPower(final int watts);
    void onPulse(final int pulse);
    void onSpeedTarget(final int speedTarget);
    void onSpeedMax(final int speedMax);
    void onBrakeLevelMin(final int brakeLevel);
    void onBrakeLevelMax(final int brakeLevel);
    void onAuthenticated();
    void onAuthenticationFailed();
}
