package unnamed;

import android.view.MotionEvent;

/**
 * Both chart listeners here return true after handling a move or a zoom-button tap.
 */
public interface TouchListener {
	
	/**
	 * @return true = consume, false = don't consume
	 */
	boolean onTouch(MotionEvent event);
	
}
