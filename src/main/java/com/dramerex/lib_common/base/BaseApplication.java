/*
 * Entry class run once per process before any activity; the order of steps in onCreate matters
 * because later code depends on each setup.
 */
package com.dramerex.lib_common.base;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dramerex.lib_common.http.ok3.OkHttpHelper;
import com.example.cifnews.R;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

/**
 * Starts the router, the analytics SDK (no server URL: events stay in its local store) and the
 * app's HTTP client, and holds the application context for the helpers that need one.
 */
public class BaseApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getContext() works for anything the following setup calls reach.
        context = this;
        ARouter.init(this);
        SensorsDataAPI.startWithConfigOptions(this, new SAConfigOptions(""));
        // Must run before any OkHttpHelper.get, which builds every URL from this base.
        OkHttpHelper.setBaseUrl(getString(R.string.base_url));
    }
}
