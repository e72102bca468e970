/*
 * Handles a click on the first showcase built by TrainingDetailFragment.onResume. It hides that
 * showcase and, if onResume deferred the resume hint, shows the hint now, pointed at the resume
 * menu item.
 */
package unnamed;

import android.view.View;

import com.github.amlcurran.showcaseview.ShowcaseView;

final class ShowcaseClickListener implements View.OnClickListener {
	final TrainingDetailFragment outer;

	ShowcaseClickListener(TrainingDetailFragment paramTrainingDetailFragment) {
		this.outer = paramTrainingDetailFragment;
	}

	@Override public final void onClick(View paramView) {
		if (this.outer.showcase != null) this.outer.showcase.hide();
		
		if (this.outer.pendingResumeHint) {
			this.outer.showcase = new ShowcaseView.Builder(this.outer.activity).setStyle(StyleResources.CustomShowcaseTheme)
					.setTarget(new MenuItemViewTarget(this.outer.activity, ViewIds3.resumeTraining))
					.setContentTitle(StringResources2.activity_resume_feature)
					.setContentText(StringResources2.activity_resume_feature_text).hideOnTouchOutside().singleShot(4).build();
			// Clearing the flag stops a later click from building the hint again. singleShot(4)
			// uses the same id as in onResume, so the library shows the hint once whichever path
			// builds it.
			this.outer.pendingResumeHint = false;
		}
	}
}
