/*
 * Callback the host activity implements to receive the training-log entry tapped in the list.
 */
package unnamed;

public interface OnTrainingLogListSelectedListener {
    public void onTrainingLogSelected(Activity2 video);
}
