/*
 * Sets up process-wide state when the application starts: the application context goes into a
 * static field, and the image loader gets a default configuration. A single RxBleClient is created
 * lazily and held by the App instance. getContext returns null until onCreate has run.
 */
package com.welbevan.onekey;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.polidea.rxandroidble.RxBleClient;

/**
 * The application: keeps its context for ApplicationUtils, sets up Universal Image Loader and
 * holds the one RxBleClient.
 */
public class App extends Application {
    private static Context sContext;
    private RxBleClient mRxBleClient;

    public static Context getContext() {
        return sContext;
    }

    /**
     * The application's one client, created on first use.
     */
    public static synchronized RxBleClient getRxBleClient(Context context) {
        // The given context must belong to this App, or the cast throws ClassCastException.
        App app = (App) context.getApplicationContext();
        if (app.mRxBleClient == null) {
            app.mRxBleClient = RxBleClient.create(app);
        }
        return app.mRxBleClient;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = getApplicationContext();
        // displayImage throws until the loader has a configuration; a second init is ignored.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
    }
}
