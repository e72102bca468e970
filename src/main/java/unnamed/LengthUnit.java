package unnamed;

/**
 * Width and length measurements
 */
public enum LengthUnit {
    /**
     * Constant names match UnitSystem and WeightUnit, one unit per system.
     */
    ENGLISH("in"), METRIC("cm");

    public String code;

    private LengthUnit(String code) {
        this.code = code;
    }
}
