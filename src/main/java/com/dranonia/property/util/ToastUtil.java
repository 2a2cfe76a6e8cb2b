/*
 * Reuses one toast and hides it after duration milliseconds by posting ToastCanceler, removing any
 * pending cancel first so the newest text gets its full time.
 */
package com.dranonia.property.util;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {
	private static Handler handler;
	private static Runnable hideRunnable;
	static Toast toast;
	
	static {
		// new Handler() binds to the looper of the thread that first loads this class.
		handler = new Handler();
		hideRunnable = new ToastCanceler();
	}
	
	public static void show(Context context, String text, int duration) {
		handler.removeCallbacks(hideRunnable);
		if (toast != null) {
			toast.setText(text);
		} else {
			toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		}
		handler.postDelayed(hideRunnable, duration);
		toast.show();
	}
}
