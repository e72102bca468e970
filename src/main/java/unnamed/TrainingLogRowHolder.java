/*
 * Holds no logic: each field is a view reference, and all stay null until whoever builds the row
 * assigns them.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one training log row, kept as the row's tag so a recycled row is not looked up
 * again.
 */
final class TrainingLogRowHolder {
    TextView title;
    ImageView activityIcon;
    TextView sessions;
    TextView dates;
    TextView duration;
    TextView distance;
}
