/*
 * Stores and reads app settings and cached server responses as key/value pairs in one
 * SharedPreferences object, fetched from ApplicationUtils.getSettingNamePreferences() on every
 * call. Simple values such as flags, counts, times and the selected lock id are stored directly.
 * Ad lists, login info and lock info are kept as Gson JSON strings and parsed back with a
 * TypeToken so their nested generic types survive. Each setter saves with commit(), which writes
 * synchronously before returning, and each getter supplies its own default when the key is absent.
 * A key must be read with the same type it was written with, or SharedPreferences throws
 * ClassCastException.
 */
package com.welbevan.onekey.utils;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selrador.app.AppAdInfo;
import com.selrador.app.AppLockInfo;
import com.selrador.app.AppResult;
import com.selrador.app.AppUserInfo;
import com.selrador.app.Pair;

import java.lang.reflect.Type;
import java.util.List;

public class PreferencesUtil {
    private static final String NewMailCount = "newmailcount";
    private static final String SESSIONID = "SessionId";

    private static final String SHEQU_AD = "shequ_ad";

    private static final String GETED_NEW_INFO = "new_info";
    //最后登陆时间
    private static final String LOGIN_TIME = "login_time";
    private static final String WEBSIZESTYLE = "web_size";
    //昼夜切换
    private static final String SETDAYSTYLE = "set_day";
    private static final String upTime = "upTime";

    private static final String SELECT_LOCK_ID = "select_lock_id";
    private static final String MAIN_AD = "main_ad";
    private static final String LOCKINFO = "lockinfo";

    /**
     * Returns false when the flag has never been set.
     */
    public static boolean getWebSizeByPreferences() {
        SharedPreferences preferences = ApplicationUtils.getSettingNamePreferences();
        return preferences.getBoolean(WEBSIZESTYLE, false);
    }

    public static void setWebSizeToPreferences(boolean flag) {
        SharedPreferences.Editor settingNamePreferences = ApplicationUtils.getSettingNamePreferences().edit();
        settingNamePreferences.putBoolean(WEBSIZESTYLE, flag);
        settingNamePreferences.commit();
    }

    /**
     * Serializes the whole pair, including the ad list, to JSON and replaces any earlier value; a
     * null argument becomes the text null, which the getter parses back to null.
     */
    public static void setMainAdToPreference(Pair<AppResult, List<AppAdInfo>> mainAdInfo) {
        Gson gson = new Gson();
        String json = gson.toJson(mainAdInfo);
        SharedPreferences.Editor settingNamePreferences = ApplicationUtils.getSettingNamePreferences().edit();
        settingNamePreferences.putString(MAIN_AD, json);
        settingNamePreferences.commit();
    }

    public static Pair<AppResult, List<AppAdInfo>> getMainAdByPreference() {
        SharedPreferences preferences = ApplicationUtils.getSettingNamePreferences();
        Gson gson = new Gson();
        // The null default plus the isEmpty check make a missing or empty entry return null
        // instead of reaching Gson.
        String string = preferences.getString(MAIN_AD, null);
        if (!TextUtils.isEmpty(string)) {
            // The anonymous TypeToken subclass records the full generic type, so list elements
            // come back as AppAdInfo objects rather than plain maps; malformed JSON makes fromJson
            // throw.
            Type type = new TypeToken<Pair<AppResult, List<AppAdInfo>>>() {
            }.getType();
            return gson.fromJson(string, type);
        }
        return null;
    }

    //昼夜切换设置
    public static boolean getDAYSTYLEByPreferences() {
        SharedPreferences preferences = ApplicationUtils.getSettingNamePreferences();
        // Unlike the other flag, this defaults to true, so an unset day/night setting reads as
        // true.
        return preferences.getBoolean(SETDAYSTYLE, true);
    }

    //昼夜切换设置
    public static void setDAYSTYLEToPreferences(boolean flag) {
        SharedPreferences.Editor settingNamePreferences = ApplicationUtils.getSettingNamePreferences().edit();
        settingNamePreferences.putBoolean(SETDAYSTYLE, flag);
        settingNamePreferences.commit();
    }

    //未读消息
    public static int getNewMailCountByPreferences() {
        SharedPreferences preferences = ApplicationUtils.getSettingNamePreferences();
        // Returns 0 when nothing has been stored.
        return preferences.getInt(NewMailCount, 0);
    }

    //未读消息
    public static void setNewMailCountToPreferences(int newMailCount) {
        SharedPreferences.Editor settingNamePreferences = ApplicationUtils.getSettingNamePreferences().edit();
        settingNamePreferences.putInt(NewMailCount, newMailCount);
        settingNamePreferences.commit();
    }

    public static int getSelectLockIdByPreferences() {
        SharedPreferences preferences = ApplicationUtils.getSettingNamePreferences();
        // Returns 0 both when no lock was ever selected and when id 0 was stored, so callers
        // cannot tell the two apart.
        return preferences.getInt(SELECT_LOCK_ID, 0);
    }

    public static void setSelectLockIdToPreferences(int selectLockId) {
        SharedPreferences.Editor settingNamePreferences = ApplicationUtils.getSettingNamePreferences().edit();
        settingNamePreferences.putInt(SELECT_LOCK_ID, selectLockId);
        settingNamePreferences.commit();
    }


    //最后登陆时间
    public static String getLoginTimeByPreferences() {
        SharedPreferences preferences = ApplicationUtils.getSettingNamePreferences();
        // Returns an empty string, not null, when no login time has been saved.
        return preferences.getString(LOGIN_TIME, "");
    }

    //最后登陆时间
    public static void setLoginTimeToPreferences(String loginTime) {
        SharedPreferences.Editor settingNamePreferences = ApplicationUtils.getSettingNamePreferences().edit();
        settingNamePreferences.putString(LOGIN_TIME, loginTime);
        settingNamePreferences.commit();
    }



    /**
     * Parses the raw string saved by setLockInfoToPreference as JSON of a pair of AppResult and a
     * list of AppLockInfo; the stored text is logged before parsing.
     */
    public static Pair<AppResult, List<AppLockInfo>> getLockInfoByPreference() {
        SharedPreferences preferences = ApplicationUtils.getSettingNamePreferences();
        Gson gson = new Gson();
        String string = preferences.getString(LOCKINFO, null);
        LogUtils.e("str", "str" + string);
        if (!TextUtils.isEmpty(string)) {
            Type type = new TypeToken<Pair<AppResult, List<AppLockInfo>>>() {
            }.getType();
            return gson.fromJson(string, type);
        }
        return null;
    }

    /**
     * Stores the string unchecked; getLockInfoByPreference later parses it, so it must already be
     * JSON in that pair shape.
     */
    public static void setLockInfoToPreference(String str) {
        SharedPreferences.Editor settingNamePreferences = ApplicationUtils.getSettingNamePreferences().edit();
        settingNamePreferences.putString(LOCKINFO, str);
        settingNamePreferences.commit();
    }


    public static long getUpTimeByPreferences() {
        SharedPreferences preferences = ApplicationUtils.getSettingNamePreferences();
        // Returns 0 when no time has been stored.
        return preferences.getLong(upTime, 0);
    }

    public static void setUpTimeToPreferences(long time) {
        SharedPreferences.Editor settingNamePreferences = ApplicationUtils.getSettingNamePreferences().edit();
        settingNamePreferences.putLong(upTime, time);
        settingNamePreferences.commit();
    }

    /**
     * Reads an int under a caller-chosen key in the same preferences as the fixed keys; a key
     * holding a string, boolean or long throws ClassCastException, so callers need keys distinct
     * from those above.
     */
    public static int getLoadCountByPreferences(String key) {
        SharedPreferences preferences = ApplicationUtils.getSettingNamePreferences();
        return preferences.getInt(key, 0);
    }

    /**
     * Writes under the caller's key; reusing one of the fixed keys, such as LOGIN_TIME, would
     * overwrite that setting.
     */
    public static void setLoadCountToPreferences(String key, int value) {
        SharedPreferences.Editor settingNamePreferences = ApplicationUtils.getSettingNamePreferences().edit();
        settingNamePreferences.putInt(key, value);
        settingNamePreferences.commit();
    }

    //返回Sessionid数据
    public static Pair<AppResult, AppUserInfo> getLoginInfoByPreferences() {
        // Returns null when nothing, or an empty string, is stored under SESSIONID.
        SharedPreferences preferences = ApplicationUtils.getSettingNamePreferences();
        Gson gson = new Gson();
        String string = preferences.getString(SESSIONID, null);
        if (!TextUtils.isEmpty(string)) {
            Type type = new TypeToken<Pair<AppResult, AppUserInfo>>() {
            }.getType();
            return gson.fromJson(string, type);
        }
        return null;
    }

    public static void setLoginInfoToPreferences(Pair<AppResult, AppUserInfo> loginInfo) {
        // A null argument leaves json null, and on Android putString with null removes the key, so
        // passing null clears the stored login and getLoginInfoByPreferences then returns null.
        String json = null;
        if (loginInfo != null) {
            Gson gson = new Gson();
            json = gson.toJson(loginInfo);
        }
        SharedPreferences.Editor settingNamePreferences = ApplicationUtils.getSettingNamePreferences().edit();
        settingNamePreferences.putString(SESSIONID, json);
        settingNamePreferences.commit();
    }

    /**
     * Uses the same JSON storage as the main ad, under its own key, so the two ad lists do not
     * overwrite each other.
     */
    public static void setCOMMUNITYAdToPreference(Pair<AppResult, List<AppAdInfo>> shequadinfo) {
        Gson gson = new Gson();
        String json = gson.toJson(shequadinfo);
        SharedPreferences.Editor settingNamePreferences = ApplicationUtils.getSettingNamePreferences().edit();
        settingNamePreferences.putString(SHEQU_AD, json);
        settingNamePreferences.commit();
    }

    /**
     * Mirrors getMainAdByPreference for SHEQU_AD and returns null when nothing is stored.
     */
    public static Pair<AppResult, List<AppAdInfo>> getCOMMUNITYAdByPreference() {
        SharedPreferences preferences = ApplicationUtils.getSettingNamePreferences();
        Gson gson = new Gson();
        String string = preferences.getString(SHEQU_AD, null);
        if (!TextUtils.isEmpty(string)) {
            Type type = new TypeToken<Pair<AppResult, List<AppAdInfo>>>() {
            }.getType();
            return gson.fromJson(string, type);
        }
        return null;
    }

}
