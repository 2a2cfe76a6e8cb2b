/*
 * Starts the loading dialog's frame animation when run from the image view's post queue.
 */
package com.dranonia.property.view;

class AnimationStarter implements Runnable {
	final LoadingDialog dialog;

	AnimationStarter(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.animation.start();
	}

}
