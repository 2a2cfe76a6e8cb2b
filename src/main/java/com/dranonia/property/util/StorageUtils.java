/*
 * Builds download URLs from server file paths and picks a storage root: the external storage
 * directory when it is mounted, otherwise a path under the data directory.
 */
package com.dranonia.property.util;

import android.os.Environment;

public class StorageUtils {

    public static String buildUrl(String filePath,String subDomain,String domain){
        // strip "/ftpdownload", dashes and the part from the last "_" up to the extension
        if(filePath != null && filePath.contains("/ftpdownload")){
            filePath = filePath.replace("/ftpdownload","").replace("-","");
            String notNeed = filePath.substring(filePath.lastIndexOf("_"),filePath.lastIndexOf("."));
            filePath = filePath.replace(notNeed,"");
        }
        // A null path gives an empty string instead of a URL.
        String result =  filePath != null?"http://" + subDomain + "." + domain + filePath:"";
        return result;
    }

    public static boolean isExternalStorageMounted(){
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getStorageRootPath(){
        return isExternalStorageMounted()? Environment.getExternalStorageDirectory().toString() + "/" : Environment.getDataDirectory().getAbsolutePath() + "/data/";
    }
}
