/*
 * Wraps AppServiceClient requests so that each one runs on a new thread and hands its result to an
 * HttpCallBack on that same thread, not on the UI thread. The constructor gathers device
 * identifiers once into a PhoneInfo, which the login, session-login and registration requests send
 * along. Results arrive as Pair or AppResult objects typed as Object, so callers cast them
 * according to the request they made.
 */
package com.welbevan.onekey.login.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.welbevan.onekey.login.callback.HttpCallBack;
import com.welbevan.onekey.utils.LogUtils;
import com.selrador.app.AppAdInfo;
import com.selrador.app.AppLockInfo;
import com.selrador.app.AppNoticeInfo;
import com.selrador.app.AppResult;
import com.selrador.app.AppServiceClient;
import com.selrador.app.AppUserInfo;
import com.selrador.app.DataPage;
import com.selrador.app.Pair;
import com.selrador.app.PhoneInfo;

import java.util.Arrays;
import java.util.List;

public class LoginUtil {
	/**
	 * Built once in the constructor and then read by every background thread started later.
	 */
	private PhoneInfo mPhoneInfo;
	private Context mContext;
	
	public LoginUtil(Context context){
		mContext = context;
		mPhoneInfo = getPhoneInfo(context);
	}

	private PhoneInfo getPhoneInfo(Context context) {

		PhoneInfo phoneInfo = new PhoneInfo();

		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Concatenating with an empty string turns a null from the platform into the text "null"
		// rather than a null reference.
		String imei = "" + tm.getDeviceId();
		String simSerialNumber = "" + tm.getSimSerialNumber();
		String androidId = ""
				+ Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		// Unlike the values above, the MAC address is stored without the empty-string
		// concatenation.
		String mac = wifiInfo.getMacAddress();

		phoneInfo.setAndroidId(androidId);
		phoneInfo.setDeviceId(imei);
		phoneInfo.setSimSerialNumber(simSerialNumber);
		// The same IMEI value fills both the device ID and the IMEI field.
		phoneInfo.setImei(imei);
		phoneInfo.setMac(mac);

		return phoneInfo;
	}
	
	
	/**
	 * 取得锁列表
	 * 
	 * @param sid
	 * @param callback
	 */
	public void GetLockInfos(final String sid, final HttpCallBack callback) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				Pair<AppResult, List<AppLockInfo>> data = AppServiceClient.getInstance(false).getLockInfos(sid);
				// The callback fires before the success check, on this background thread. A
				// receiver that updates views must post its work back to the UI thread.
				callback.loginCallBack(data);
				// The lock list is printed only when first.isOK() holds.
				if (data.first.isOK()) {
					System.out.println(Arrays.toString(data.second.toArray()));
				}
				System.out.println(data);
			}

		}).start();
	}

	/**
	 * 根据帐号密码获取状态信息
	 * 
	 * @param mobile
	 * @param passwd
	 * @param callback
	 */
	public void Login(final String mobile, final String passwd,
			final HttpCallBack callback) {
		LogUtils.e("login", "mobile: " + mobile);
		new Thread(new Runnable() {

			@Override
			public void run() {
				Pair<AppResult, AppUserInfo> data = AppServiceClient
						.getInstance(false).login(mobile, passwd, mPhoneInfo);
				callback.loginCallBack(data);
			}

		}).start();

	}

	/**
	 * 根据sessionid获取状态信息
	 * 
	 * @param sid
	 * @param callback
	 */
	public void LoginBySessionId(final String sid, final HttpCallBack callback) {

		new Thread(new Runnable() {

			@Override
			public void run() {

				Pair<AppResult, AppUserInfo> data = AppServiceClient
						.getInstance(false).loginBySessionId(sid, mPhoneInfo);
				callback.loginCallBack(data);
			}

		}).start();

	}
	
	
	/**
	 * 远程开门
	 * @param sid
	 * @param lockId
	 * @param callback
	 */
	public void OpenRemoteDoor(final String sid, final String lockId, final HttpCallBack callback) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AppResult pair = AppServiceClient.getInstance(false).openRemoteDoor(sid, lockId);
				// Here the callback receives a bare AppResult rather than a Pair.
				callback.loginCallBack(pair);
				System.out.println(pair);
				
			}
		}).start();
	}
	
	/**
	 * 发送验证码
	 * @param mobile
	 * @param callback
	 */
	public void Register(final String mobile, final HttpCallBack callback) {
		LogUtils.e("login", "mobile: " + mobile);
		new Thread(new Runnable() {
			@Override
			public void run() {
				AppResult data = AppServiceClient.getInstance(false).register(mobile, mPhoneInfo);
				callback.loginCallBack(data);
			}
		}).start();
	}
	
	
	
	/**
	 * 获取广告信息
	 * @param sessionId
	 * @param type
	 * @param callback
	 */
	public void getAdInfos(final String sessionId, final int type, final HttpCallBack callback) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// This request alone uses getInstance(true).
				Pair<AppResult, List<AppAdInfo>> pair = AppServiceClient.getInstance(true).getAdInfos(sessionId, type);
				callback.loginCallBack(pair);
				LogUtils.e("getAdInfos", "pair"+ pair);
			}
		}).start();
	}
	
	/**
	 * 获取通知
	 * @param sessionId
	 * @param pageSize
	 * @param pageNo
	 * @param filter
	 * @param callback
	 */
	public void getNoticeInfos(final String sessionId, final int pageSize, final int pageNo, final String filter, final HttpCallBack callback) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				AppServiceClient client = AppServiceClient.getInstance(false);
				// A null or empty filter selects the overload without a filter argument. Both
				// overloads take pageNo before pageSize, which is the reverse of this method's
				// parameter order.
				Pair<AppResult, DataPage<AppNoticeInfo>> pair = TextUtils.isEmpty(filter) ? 
						client.getNoticeInfos(sessionId, pageNo, pageSize) : client.getNoticeInfos(sessionId, pageNo, pageSize, filter);
				callback.loginCallBack(pair);
				System.out.println("filter" + filter);
			}
		}).start();
	}
	
	
	public void testChangePasswd(final String sid, final String newPasswd, final HttpCallBack back) {

		new Thread(new Runnable() {

			@Override
			public void run() {
				AppResult data = AppServiceClient.getInstance(false).changePasswd(sid, newPasswd);
				System.out.println(data);
			}

		}).start();
	}
	
}
