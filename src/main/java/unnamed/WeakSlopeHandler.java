/*
 * Handler that performs one step of the slope ramp per message, holding the controller weakly so
 * queued messages do not keep it alive.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class WeakSlopeHandler extends Handler
{
	private WeakReference<SlopeTrainerController> controller;

	public WeakSlopeHandler(SlopeTrainerController controller)
	{
		this.controller = new WeakReference<SlopeTrainerController>(controller);
	}

	@Override
	public final void handleMessage(Message msg)
	{
		SlopeTrainerController srcController = controller.get();
		if(srcController == null) {
			return;
		}
	    // Moves currentSlope one unit toward slope and clamps at it; e.g. from 0 toward 2.5 the
	    // steps are 1, 2, 2.5.
	    if(srcController.currentSlope > srcController.slope) {
	        srcController.currentSlope--;
	        if(srcController.currentSlope < srcController.slope) {
	            srcController.currentSlope = srcController.slope;
	        }
	    } else {
	        srcController.currentSlope++;
	        if(srcController.currentSlope > srcController.slope) {
	            srcController.currentSlope = srcController.slope;
	        }
	    }

	    // The slope is divided by 100 and negative results are sent as 0, so every downhill grade
	    // gives resistance 0; e.g. 2.5 gives 0.025.
	    float resistance = (float) (srcController.currentSlope / 100);

	    if(srcController.dataSource != null) {
	        TrainerListener trainer = (TrainerListener) srcController.dataSource.getCapability(DataPageType.BikeTrainer);
	        if(trainer != null) {
	            resistance = resistance >= 0.0f ? resistance : 0.0f;
	            trainer.setResistance(resistance);
	        }
	    }
	    if(srcController.currentSlope == srcController.slope) {
	    	srcController.cancelSlopeTimer();
	    }
	}
}
