/*
 * Process-wide static settings and shared state: service addresses, a storage directory and APK
 * path, three date formats, and lists that other classes fill and read, such as merchantList,
 * which gates the add screen in YouhuiquanActivity.
 */
package com.dranonia.property.util;

import android.annotation.SuppressLint;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.List;

public class AppConfig {

    public static String baseUrl = "http://www.service.example/ipms/wuye/";
    public static String siteUrl = "http://www.portal.example";
    public static String domain = "service.example";
    /**
     * Computed once when the class loads, and showboxApkPath is built from that value, so a later
     * change of storage root is not reflected in either.
     */
    public static final String propertyDir = StorageUtils.getStorageRootPath() + "property/";
    public static final String showboxApkPath = propertyDir + "showbox.apk";
    public static Handler handler;
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    @SuppressLint("SimpleDateFormat")
    public static final SimpleDateFormat minuteDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    public static List userList;
    public static List merchantList;//商家List集合
    public static List cachedList;
    public static String buildingId = "";

    public static String buildingListKey = "BUILDINGLIST";
}
