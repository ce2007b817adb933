/*
 * Gathers small static helpers: the app's private settings file, a connectivity check, dp-to-pixel
 * conversion, and an image listener that fades each URI in only once. The preference helpers go
 * through App.getContext, so they work only after App.onCreate has run.
 */
package com.welbevan.onekey.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.welbevan.onekey.App;
import com.welbevan.onekey.AppConfig;

import java.util.List;

public class ApplicationUtils {

    /**
     * The settings file AppConfig.SETTING_NAME of the application.
     */
    public static SharedPreferences getSettingPreferences() {
        return getSettingNamePreferences();
    }

    public static SharedPreferences getSettingNamePreferences() {
        return App.getContext().getSharedPreferences(AppConfig.SETTING_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo is null when there is no default network, which counts as
        // unavailable here.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static int dip2px(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 50 dp at
        // density 2.75 gives 137.5 + 0.5 = 138.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 图片加载监听: fades an image in the first time its URI is shown. Shown URIs are kept in
     * AppConfig.getCacheId().
     */
    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (loadedImage != null) {
                List<String> displayedImages = AppConfig.getCacheId();
                // The cache list is shared and not cleared here, so a URI fades in only on its
                // first successful display; the view must be an ImageView or the cast throws.
                if (!displayedImages.contains(imageUri)) {
                    FadeInBitmapDisplayer.animate((ImageView) view, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
