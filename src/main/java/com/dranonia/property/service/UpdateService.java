package com.dranonia.property.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dranonia.property.util.AppConfig;
import com.dranonia.property.util.ShellUtils;
import com.dranonia.property.util.UpdateFiles;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the new package named by Key_Down_Url to UpdateFiles.getApkFilePath(Key_App_Name) on a
 * background thread, reports the percent to AppConfig.handler (what 3, percent in arg1), hands the
 * file to ShellUtils.installApk and stops itself.
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Started only, never bound.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// Both extras must be set by the starter; a missing URL makes the download throw, and then
		// nothing is installed.
		final String appName = intent.getStringExtra("Key_App_Name");
		final String downUrl = intent.getStringExtra("Key_Down_Url");
		new Thread() {
			@Override
			public void run() {
				try {
					String path = UpdateFiles.getApkFilePath(appName);
					download(downUrl, path);
					// Runs only after the download has returned without throwing, so a partial
					// file is never handed on.
					ShellUtils.installApk(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Outside the try so the service stops even after a failure; passing startId lets
				// a newer start keep it running.
				stopSelf(startId);
			}
		}.start();
		// A process kill mid-download is not retried.
		return START_NOT_STICKY;
	}

	/**
	 * Sends a progress message only when the percent changes; without a length from the server
	 * only the final 100 is sent.
	 */
	private void download(String downUrl, String path) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(downUrl).openConnection();
		InputStream in = null;
		OutputStream out = null;
		try {
			// -1 when the server sends no length, or when the length does not fit an int.
			long length = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			long done = 0;
			int lastPercent = -1;
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				done += count;
				// Widened to long before multiplying: 32768 bytes read in 8192-byte chunks give
				// 25, 50, 75, 100.
				int percent = length > 0 ? (int) (done * 100 / length) : 0;
				if (length > 0 && percent != lastPercent) {
					lastPercent = percent;
					sendPercent(percent);
				}
			}
			// 100 is sent whenever the stream ends without error, even when fewer bytes came than
			// announced.
			if (lastPercent != 100) {
				sendPercent(100);
			}
		} finally {
			if (out != null) {
				out.close();
			}
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}

	private void sendPercent(int percent) {
		Handler handler = AppConfig.handler;
		// With no screen listening, progress is dropped and the download continues.
		if (handler != null) {
			Message.obtain(handler, 3, percent, 0).sendToTarget();
		}
	}
}
