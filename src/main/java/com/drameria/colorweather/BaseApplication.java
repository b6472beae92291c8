/*
 * Keeps the running Application in a static field set in onCreate, so static helpers can reach a
 * Context without being handed one.
 */
package com.drameria.colorweather;

import android.app.Application;

public class BaseApplication extends Application {
    private static BaseApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    public static BaseApplication getApplication() {
        return application;
    }
}
