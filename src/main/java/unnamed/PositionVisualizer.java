package unnamed;

import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * This class repositions an ImageView based on the value of the setPosition() call.
 * Percentage interval can be both -50 and 50.
 * The center of the progress bar is considered to be 0
 */
public final class PositionVisualizer {
    ImageView imageView = null;
    int imageWidth = 0;
    int parentWidth = 0;

    public final void setImageView(ImageView imageView) {
        this.imageView = imageView;

        if (this.imageView != null) {
            // new Handler() needs a Looper on this thread. Widths are read after the posted pass,
            // and the layout listeners refresh them on later layouts.
            new Handler().post(new Runnable() {
                @Override
                public final void run() {
                    // The image's parent must be a LinearLayout, or this cast throws.
                    final LinearLayout parent = (LinearLayout) PositionVisualizer.this.imageView.getParent();

                    imageWidth = PositionVisualizer.this.imageView.getWidth();
                    PositionVisualizer.this.imageView.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public final void onGlobalLayout() {
                                    imageWidth = PositionVisualizer.this.imageView.getWidth();
                                }
                            }
                    );

                    parentWidth = parent.getWidth();
                    parent.getViewTreeObserver().addOnGlobalLayoutListener(
                            new ViewTreeObserver.OnGlobalLayoutListener() {
                                @Override
                                public final void onGlobalLayout() {
                                    parentWidth = parent.getWidth();
                                }
                            }
                    );
                }
            });
        }
    }

    /**
     * Sets the ImageView's drawable to match the activity.
     *
     * @param activityId Id of the activity to use
     */
    public final void showActivityIcon(int activityId) {
        if (imageView != null) {
            switch (activityId) {
                case PluginState.BIKE:
                    imageView.setImageResource(DrawableResources.position_visualizer_bike);
                    break;
                case PluginState.ROWING_MACHINE:
                    imageView.setImageResource(DrawableResources.position_visualizer_rowing_machine);
                    break;
                case PluginState.RUNNER_EXTRA:
                case PluginState.RUNNER_ALT:
                case PluginState.RUNNER:
                    imageView.setImageResource(DrawableResources.position_visualizer_runner);
                    break;
            }
            // Shown even for an unlisted id, which keeps the previous drawable.
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Set the new position to present, make sure the input value is between -50 and 50
     *
     * @param percent Representing a percentage of position going from -50 to 50
     */
    public final void setPosition(int percent) {
        if (imageView != null) {
            // Shifts the range -50..50 to 0..100.
            percent += 50;

            // Centres the image on that fraction of the parent. Example: parent 400, image 40,
            // percent 0 gives 400*50/100 - 20 = 180.
            int offset = (parentWidth * percent / 100) - imageWidth / 2;

            // Clamps the image inside the parent. Example: with parent 400 and image 40, -50 gives
            // -20 and becomes 0, while 50 gives 380 and becomes 360.
            if (offset < 0) {
                offset = 0;
            } else if (offset > parentWidth - imageWidth) {
                offset = parentWidth - imageWidth;
            }

            // The layout params must be MarginLayoutParams, or this cast throws.
            ViewGroup.MarginLayoutParams paramsViewHolder = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            paramsViewHolder.leftMargin = offset;
            imageView.setLayoutParams(paramsViewHolder);
        }
    }
}
