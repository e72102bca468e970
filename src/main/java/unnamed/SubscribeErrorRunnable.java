/*
 * Shows the activity_resume_error string as a long toast, reaching the context through the
 * callback it was built with and then through that callback's own outer field.
 */
package unnamed;

import android.widget.Toast;

/**
 * Shows the error toast on the UI thread, using the fragment's application context.
 */
final class SubscribeErrorRunnable implements Runnable {
	
	SubscribeErrorRunnable(SubscribeAuthCallback paramSubscribeAuthCallback) {
		this.outer = paramSubscribeAuthCallback;
	}
	
	@Override 
	public final void run() {
		Toast.makeText(this.outer.outer.context, this.outer.outer.context.getString(StringResources2.activity_resume_error), Toast.LENGTH_LONG).show();
	}
	
	final SubscribeAuthCallback outer;
}
