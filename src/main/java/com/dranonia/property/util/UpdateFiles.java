/*
 * Returns the absolute path of appName plus ".apk" in an update folder on external storage,
 * creating the folder, but not the file, if it is missing.
 */
package com.dranonia.property.util;

import android.os.Environment;

import java.io.File;

public class UpdateFiles {

	public static String getApkFilePath(String appName) {
		String path = Environment.getExternalStorageDirectory()
				+ "/giraffepark/updateApplication";
		File apkPath = new File(path);
		File apkFile = new File(apkPath + "/" + appName + ".apk");
		if (!apkPath.exists()) {
			apkPath.mkdirs();
		}
		return apkFile.getAbsolutePath();
	}

	private static int codeA = 76;
	private static int codeB = codeA;


}
