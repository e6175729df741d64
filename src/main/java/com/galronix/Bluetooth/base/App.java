/*
 * Initializes AppInfo with the application context when the app process starts.
 */
package com.galronix.Bluetooth.base;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppInfo.init(getApplicationContext());
    }

}
