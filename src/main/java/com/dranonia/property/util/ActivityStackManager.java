/*
 * Keeps a process-wide stack of activities so the app can finish them all at once. Callers push
 * each activity as it starts; currentActivity reads the top, finishActivity finishes and removes
 * one, and exitApp repeats that from the top down until the stack is empty, then kills the
 * process. The single shared instance is created lazily by getInstance.
 */
package com.dranonia.property.util;

import android.app.Activity;
import android.util.Log;

import java.util.Stack;

public class ActivityStackManager {
    /**
     * Created on the first push, so it stays null until then.
     */
    private Stack activities;
    private static ActivityStackManager instance;

    private ActivityStackManager() {

    }

    public static ActivityStackManager getInstance() {
        if (instance == null) {
            instance = new ActivityStackManager();
        }
        return instance;
    }

    public void pushActivity(Activity activity) {
        if (activities == null) {
            activities = new Stack();
        }
        activities.add(activity);
        Log.d("MyActivityManager ", "size = " + activities.size());
    }

    public Activity currentActivity() {
        // Needs at least one pushed activity, because lastElement throws on an empty stack.
        Activity activity = (Activity) activities.lastElement();
        return activity;
    }

    public void finishActivity(Activity activity) {
        if (activities != null && activities.size() > 0) {
            if (activity != null) {
                activity.finish();
                activities.remove(activity);
            }
        }
    }

    public void exitApp() {
        if (activities != null) {
            while (true) {
                if (activities.size() <= 0) {
                    break;
                } else {
                    Activity activity = currentActivity();
                    if (activity == null) {
                        break;
                    } else {
                        finishActivity(activity);
                    }
                }
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
