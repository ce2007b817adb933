/*
 * Builds image-loader display options on first use and keeps them in static fields, so later calls
 * share one object. The rounded-corner set is the exception: it is rebuilt when asked for a new
 * radius. The class also reads and writes a first-install flag and a current-tab index through the
 * settings preferences from ApplicationUtils, and hands out one shared list of cache ids.
 */
package com.welbevan.onekey;

import android.content.SharedPreferences;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.welbevan.onekey.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds lazily built, process-wide image loader options and a few setting preference helpers.
 * Every getter returns the same shared instance once built; the rounded one is rebuilt for a new
 * radius.
 */
public class AppConfig {
    public static String SETTING_NAME = "one_link";
    private static DisplayImageOptions sDisplayImageOptions;
    private static DisplayImageOptions sDisplayImageOptionsNotCache;
    /**
     * Radius of the instance now held in sDisplayImageOptionsNotCache, compared on each call to
     * decide whether to rebuild.
     */
    private static int sCicleRadius;
    private static DisplayImageOptions sAdImageOptions;
    /**
     * Created by the first getCacheId call; every caller then gets this same mutable list, so an
     * item one caller adds is seen by all others.
     */
    private static List<String> mCacheId;

    public static List<String> getCacheId() {
        if (mCacheId == null) mCacheId = new ArrayList<>();
        return mCacheId;
    }

    /**
     * 获取ImageLoad配置文件
     */
    public static DisplayImageOptions getDisplayImageOptions() {
        // Built on the first call only; a RoundedBitmapDisplayer with radius 0 draws the bitmap
        // without rounded corners.
        if (sDisplayImageOptions == null) {
            sDisplayImageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(0))
                    .build();
        }
        return sDisplayImageOptions;
    }

    /**
     * 获取ImageLoader圆角配置文件
     */
    public static DisplayImageOptions getDisplayImageOptionscicle(int radius) {
        // Built again whenever the radius differs from the cached instance's.
        if (sDisplayImageOptionsNotCache == null || sCicleRadius != radius) {
            // Only one rounded instance is kept: calls with radius 10, 10, 20, 10 build, reuse,
            // rebuild, and rebuild again.
            sCicleRadius = radius;

            sDisplayImageOptionsNotCache = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(radius))
                    .build();
        }
        return sDisplayImageOptionsNotCache;
    }

    public static DisplayImageOptions getAdImageOptions() {
        if (sAdImageOptions == null) {
            // Null drawables for loading, empty URI and failure mean no placeholder image is set
            // for those states.
            sAdImageOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(null) // 设置图片在下载期间显示的图片
                    .showImageForEmptyUri(null)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(null)  // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                    .considerExifParams(true)
                    .displayer(new RoundedBitmapDisplayer(0))
                    .build();
        }
        return sAdImageOptions;
    }

    public static boolean isFristInstall() {
        SharedPreferences setting = ApplicationUtils.getSettingPreferences();
        // Returns false when the key has never been written.
        return setting.getBoolean("isFristInstall", false);
    }

    public static void setFristInstall(boolean isFrist) {
        SharedPreferences setting = ApplicationUtils.getSettingPreferences();
        SharedPreferences.Editor ede = setting.edit();
        ede.putBoolean("isFristInstall", isFrist);
        // commit writes synchronously and returns whether it succeeded; that result is dropped
        // here.
        ede.commit();
    }

    public static void saveCurrentTabIndex(int index) {
        SharedPreferences setting = ApplicationUtils.getSettingPreferences();
        SharedPreferences.Editor ede = setting.edit();
        // Stored under the key "currentTab", overwriting any earlier index.
        ede.putInt("currentTab", index);
        ede.commit();
    }
}
