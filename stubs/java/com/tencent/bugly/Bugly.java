// Stand-in for Tencent Bugly's entry point: logs the init call and contacts no crash-report service.
package com.tencent.bugly;

import android.content.Context;
import android.util.Log;

public class Bugly {

    public static void init(Context context, String appId, boolean isDebug) {
        Log.i("Bugly", "stand-in init for " + appId + ", nothing is reported");
    }
}
