/*
 * Stores force-model inputs worked out at construction: weight from mass times standard gravity,
 * and a drag area; velocity starts at zero.
 */
package unnamed;

public final class ForceModel {
    // Standard gravity in m/s^2
    final static float GRAVITY = 9.80665F;
    float weight = 833.0F;
    float rollingCoefficient = -1.0F;
    float dragArea = -1.0F;
    double velocity = 0.0D;

    public ForceModel(float mass, float rollingCoefficient, float dragCoefficient, float frontalArea) {
        // For example, a mass of 80 gives 9.80665 * 80 = 784.532.
        this.weight = GRAVITY * mass;
        this.rollingCoefficient = rollingCoefficient;
        this.dragArea = dragCoefficient * frontalArea;
    }
}
