// Stand-in for Bugly's upgrade module Beta: keeps the screens allowed to show upgrades and counts checks; contacts no server.
package com.tencent.bugly.beta;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class Beta {

    public static List<Class<?>> canShowUpgradeActs = new ArrayList<Class<?>>();
    public static int upgradeChecks;

    public static void checkUpgrade() {
        upgradeChecks++;
        Log.i("Beta", "stand-in upgrade check: no upgrade service, nothing to install");
    }
}
