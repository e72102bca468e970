/*
 * Describes one range filter slider: its view id, bounds, title, icon, labels, visibility and
 * bound RangeSeekBar.
 */
package unnamed;

import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.jalrilia.trainingapps.helper.filters.RangeSeekBar;

/**
 * container for a range value item
 *
 */
public final class RangeItem {
	int seekId;
	int minValue;
	int maxValue;
	String title;
	Drawable icon;
	TextView minLabel;
	TextView maxLabel;
	boolean visible = true;
	RangeSeekBar<Integer> seekBar;
}
