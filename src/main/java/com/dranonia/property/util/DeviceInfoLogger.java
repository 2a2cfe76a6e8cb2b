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
     * Writes device and SIM identifiers to logcat. The TelephonyManager getters need phone-state
     * permission, and the phone number may be null.
     */
    public static void logDeviceInfo(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String brand = Build.BRAND;
        String model = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        int sdkVersion = Build.VERSION.SDK_INT;
        String imei = tm.getDeviceId();
        String imsi = tm.getSubscriberId();
        String number = tm.getLine1Number();
        String operator = tm.getSimOperatorName();
        Log.i("phoneInfo", "系统版本: " + sdkVersion + "\n品牌: " + brand + "\n型号: " + model + "\n版本: Android "
                + version + "\n" + "IMEI: " + imei + "\n" + "IMSI: " + imsi + "\n" + "手机号码: " + number + "\n" + "运营商: "
                + operator + "\n");
    }
}
