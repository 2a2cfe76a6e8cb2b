/*
 * Application subclass whose onCreate sets up process-wide statics: the app context, itself as
 * instance, a FinalDb database, a FinalHttp client, screen size, device logging, a network check
 * and Bugly. Its static helpers read the first stored LoginChannelBean or UserInfo row from that
 * database. They also save or load a list as a serialized string in the scenelist preferences.
 * Each helper relies on onCreate having run, because each one uses db, instance or appContext.
 */
package com.dranonia.property.util;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dranonia.property.activity.FormActivity;
import com.dranonia.property.activity.LoginActivity;
import com.dranonia.property.bean.LoginChannelBean;
import com.dranonia.property.bean.UserInfo;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;

import java.io.IOException;
import java.io.StreamCorruptedException;
import java.util.List;

import net.tsz.afinal.FinalDb;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.RetryHandler;

import org.apache.http.impl.client.DefaultHttpClient;

public class MyApp extends Application {

    public static Context appContext;
    public static int screenWidth;
    public static int screenHeight;
    public static FinalHttp http;
    public static FinalDb db;

    private static UserInfo userInfo;
    private static LoginChannelBean channelBean;

    private static MyApp instance = null;
    private String appLabel = "停车物业管理";

    /**
     * Returns only the first row and caches it in channelBean. With no rows it returns null and
     * leaves the cached value as it was.
     */
    public static LoginChannelBean loadChannelBean() {
        List<LoginChannelBean> login = db.findAll(LoginChannelBean.class);
        if (login != null && login.size() > 0) {
            channelBean = login.get(0);
            return channelBean;
        } else {
            return null;
        }
    }

    /**
     * Uses the same first-row rule. With no stored user and flag true it also opens LoginActivity,
     * which needs FLAG_ACTIVITY_NEW_TASK because the start comes from the Application rather than
     * an activity. It still returns null in that case.
     */
    public static UserInfo loadUserInfo(boolean flag) {
        List<UserInfo> login = db.findAll(UserInfo.class);
        if (login != null && login.size() > 0) {
            userInfo = login.get(0);
            return userInfo;
        } else {
            if (flag) {
                Intent loginIntent = new Intent(instance, LoginActivity.class);
                loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                instance.startActivity(loginIntent);
            }
            return null;
        }
    }


    /**
     * ListSerializer turns the list into a string that is stored under AppConfig.buildingListKey.
     * On IOException the stack trace is printed and nothing is committed.
     */
    public static void saveScenes(List list) {
        SharedPreferences settings = MyApp.appContext.getSharedPreferences("scenelist", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        try {
            String scenebytes = ListSerializer.serialize(list);
            editor.putString(AppConfig.buildingListKey, scenebytes);
            editor.commit();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
    }

    /**
     * Returns null when deserializing fails with any of the three caught exceptions. Otherwise it
     * returns whatever ListSerializer builds from the stored string.
     */
    public static List loadScenes() {
        List localScene = null;
        SharedPreferences settings = MyApp.appContext.getSharedPreferences("scenelist", Context.MODE_PRIVATE);
        String scenebytes = settings.getString(AppConfig.buildingListKey, "");
        try {
            localScene = ListSerializer.deserialize(scenebytes);
        } catch (StreamCorruptedException e2) {
            e2.printStackTrace();
        } catch (IOException e2) {
            e2.printStackTrace();
        } catch (ClassNotFoundException e2) {
            e2.printStackTrace();
        }
        return localScene;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // appContext and instance are assigned first because the lines below and every static
        // helper use them.
        appContext = this.getApplicationContext();
        instance = this;
        db = FinalDb.create(instance);
        http = new FinalHttp();
        ((DefaultHttpClient) http.getHttpClient()).setHttpRequestRetryHandler(new RetryHandler(0));
        DisplayMetrics dm = instance.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        DeviceInfoLogger.logDeviceInfo(instance);

        // This only warns the user; startup continues without a connection.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            Toast.makeText(this, "网络连接失败，请检查网络...", Toast.LENGTH_SHORT).show();
        }
        // 设置Bugly弹窗显示的Activity
        Beta.canShowUpgradeActs.add(FormActivity.class);
        // 初始化Bugly
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }
}
