package unnamed;

/**
 * A callback for double-thumb range seek bar. 
 *
 * @param <T> The Number type of the range seek bar.
 */
public interface RangeChangeListener<T> {
    
    /**
     * Called when the selected values have been changed.
     */
    public void onValuesChanged(T minValue, T maxValue);
    
    /**
     * Called while the selected values are being dragged.
     */
    public void onValuesDragging(T minValue, T maxValue);
}
