package com.dranonia.property.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;

/***
 * 打印手机硬件信息
 */
public class DeviceInfoLogger {

    /**
     * Writes the system version, brand, model and operator to logcat; device and subscriber
     * identifiers and the phone number stay out of the log.
     */
    public static void logDeviceInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        String operator = tm.getSimOperatorName();
        Log.i("phoneInfo", "系统版本: " + sdkVersion + "\n品牌: " + brand + "\n型号: " + model + "\n版本: Android "
                + version + "\n" + "运营商: "
                + operator + "\n");
    }
}
