/*
 * Callback that receives an int value on each tick, such as the elapsed milliseconds sent by
 * ElapsedTicker.
 */
package unnamed;

public interface TickListener {
    public abstract void onTick(int value);
}
