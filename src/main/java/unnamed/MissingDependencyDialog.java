/*
 * Offers to open the store listing of a missing package in an AlertDialog and keeps that dialog in
 * a field so dialogs are not stacked. It can hide and reshow the dialog and checks whether the ANT
 * USB service package is installed.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class MissingDependencyDialog {
	Context context = null;
	AlertDialog dialog = null;

	public MissingDependencyDialog(Context currentContext) {
		context = currentContext;
	}
	
	public final void showMissingDependencyDialog(String dependencyName, final String packageName) {
		// A new dialog is built only when none is held or the held one is hidden; a hidden one is
		// replaced.
		if(dialog == null || !dialog.isShowing()) {
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
	 
			// set dialog message
			alertDialogBuilder.setTitle(StringResources.missing_dependency_dialog_title).setMessage(String.format(context.getString(StringResources.missing_dependency_dialog_message), dependencyName)).setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				    Intent openMarketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
				    openMarketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					((Activity)context).startActivity(openMarketIntent);

					dialog.dismiss();
					// Clearing the field lets the next call build a fresh dialog. dismissDialog
					// does not clear it, so showDialog can bring that dialog back.
					MissingDependencyDialog.this.dialog = null;
				}
			}).setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.dismiss();
					MissingDependencyDialog.this.dialog = null;
				}
			});
	 
			dialog = alertDialogBuilder.create();
	 
			dialog.show();
		}
	}
	
	public final void dismissDialog() {
		if(dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
	
	public final void showDialog() {
		// Does nothing if no dialog has been built, or if a button has cleared it.
		if(dialog != null && !dialog.isShowing()) {
			dialog.show();
		}
	}

	public final boolean isAntUsbServiceInstalled() {
		boolean isInstalled = true;
		PackageManager pm = context.getPackageManager();
		try {
		    // getPackageInfo throws NameNotFoundException when the package is absent, which sets
		    // the result to false.
		    pm.getPackageInfo("com.dsi.ant.usbservice", PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			isInstalled = false;
		}
		
		return isInstalled;
	}
	
	public final void showAntUsbServiceMissingDialog() {
		showMissingDependencyDialog("ANT USB Service", "com.dsi.ant.usbservice");
	}
}
