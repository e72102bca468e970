/*
 * Timer task whose each run posts message 0 to the controller's slopeHandler, which performs one
 * slope step.
 */
package unnamed;

import java.util.TimerTask;

final class SlopeTimerTask extends TimerTask
{
	final SlopeTrainerController controller;

	SlopeTimerTask(SlopeTrainerController controller) {
		super();
		this.controller = controller;
	}

	@Override
	public final void run()
	{
		controller.slopeHandler.sendEmptyMessage(0);
	}
}
