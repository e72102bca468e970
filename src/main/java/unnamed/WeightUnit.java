/*
 * Weight units paired with their symbol: lbs for English, kg for metric.
 */
package unnamed;

/**
 * Weight measurements
 */
public enum WeightUnit {
    ENGLISH("lbs"), METRIC("kg");

    public String symbol;

    private WeightUnit(String symbol) {
        this.symbol = symbol;
    }
}
