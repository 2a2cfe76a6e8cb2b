/*
 * Shows the dialog's current progress as a percentage, such as "45%", in its percent text view.
 */
package com.dranonia.property.view;

class PercentRunnable implements Runnable {
	final UpdateDialog dialog;

	PercentRunnable(UpdateDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.percentView.setText(dialog.progress + "%");
	}

}
