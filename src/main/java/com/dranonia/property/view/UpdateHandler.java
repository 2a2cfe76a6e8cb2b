/*
 * Applies download progress messages to an UpdateDialog.
 */
package com.dranonia.property.view;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final UpdateDialog dialog;

	UpdateHandler(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		// Only what == 3 is handled, with the percent in arg1; for a value of 98 the bar stays at
		// 98, but progress, and so the text, becomes 100%.
		switch (msg.what) {
		case 3:
			// download progress; close the dialog and the activity when almost done
			int numberProgress = Integer.valueOf(msg.arg1);
			dialog.progressBar.setProgress(numberProgress);
			dialog.progress = numberProgress;
			if (numberProgress >= 98) {
				dialog.progress = 100;
				dialog.cancel();
				dialog.activity.finish();
			}
			dialog.handler.post(dialog.percentUpdater);
			break;
		}
	}

}
