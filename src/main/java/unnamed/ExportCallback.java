/*
 * Receives the outcome of an export started by TrainingDetailFragment.export. Success opens a
 * share chooser for the exported file, and failure shows a toast.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

final class ExportCallback implements ExportListener {
	@Override
	public final void onSuccess(Uri uri, String format) {
		// sharing intent
		if (!this.outer.activity.isFinishing() && this.outer.isAdded()) {

			Intent sharingIntent = new Intent(Intent.ACTION_SEND);

	        // The MIME type is built from the export format, so "csv" gives "text/csv".
	        sharingIntent.setType("text/" + format);
	        // Lets the receiving app read the content URI passed as the stream.
	        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

	        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

	        this.outer.startActivityForResult(Intent.createChooser(sharingIntent, this.outer.getString(StringResources2.activity_export_choose)), 1);
		}
	}

	@Override
	public final void onFailure() {
		Toast.makeText(this.outer.context, this.outer.context.getString(StringResources2.activity_export_error), Toast.LENGTH_LONG).show();
	}

	final TrainingDetailFragment outer;

	ExportCallback(TrainingDetailFragment paramTrainingDetailFragment) {
		this.outer = paramTrainingDetailFragment;
	}
}
