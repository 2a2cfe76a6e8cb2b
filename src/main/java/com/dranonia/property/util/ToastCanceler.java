/*
 * Runnable that cancels ToastUtil's shared toast when it runs.
 */
package com.dranonia.property.util;

class ToastCanceler implements Runnable {
	@Override
	public void run() {
		ToastUtil.toast.cancel();
	}
}
