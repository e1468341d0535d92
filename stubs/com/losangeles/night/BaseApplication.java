package com.losangeles.night;

import android.app.Application;
import android.util.Log;

/**
 * Stand-in for the analytics SDK's Application base class.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(AnalyticsLog.TAG, "application " + getPackageName() + " created");
    }
}
