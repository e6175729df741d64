package com.galronix.shoplink;

import android.app.Application;
import android.content.Context;

import com.galronix.Bluetooth.base.AppInfo;
import com.oubowu.slideback.ActivityHelper;

import cn.jpush.android.api.JPushInterface;

/**
 * The application. Its context is set first, because the data classes read their
 * SharedPreferences through getContextObject() as soon as they load.
 */
public class TBApplication extends Application {
    private static Context context;
    private static ActivityHelper activityHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        activityHelper = new ActivityHelper();
        registerActivityLifecycleCallbacks(activityHelper);
        AppInfo.init(this);
        JPushInterface.init(this);
    }

    public static Context getContextObject() {
        return context;
    }

    public static ActivityHelper getActivityHelper() {
        return activityHelper;
    }
}
