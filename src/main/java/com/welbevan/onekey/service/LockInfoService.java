/*
 * Background service that renews the login with the stored session id, then fetches the lock list,
 * caches it and broadcasts "com.newdata". onCreate loads the saved login pair. It starts the login
 * at once if the network is up; otherwise it posts message 100 one minute later. The handler maps
 * 100 to login and 200 to the lock fetch. Each failure path reposts its own message after 60000
 * ms, so retries continue until the server accepts. A successful fetch saves the result,
 * broadcasts and stops the service. Missing login info or an empty session id ends the chain
 * without stopping the service.
 */
package com.welbevan.onekey.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.welbevan.onekey.login.LoginActivity;
import com.welbevan.onekey.login.callback.HttpCallBack;
import com.welbevan.onekey.login.utils.LoginUtil;
import com.welbevan.onekey.utils.ApplicationUtils;
import com.welbevan.onekey.utils.LogUtils;
import com.welbevan.onekey.utils.PreferencesUtil;
import com.selrador.app.AppLockInfo;
import com.selrador.app.AppResult;
import com.selrador.app.AppUserInfo;
import com.selrador.app.Pair;

import java.util.List;

public class LockInfoService extends Service {
	public Pair<AppResult, AppUserInfo> loginInfo;
	private LoginUtil mLoginUtil;
	private Context mContext;
	/**
	 * Created during field initialisation, so it is tied to the thread that builds the service,
	 * and the delayed retries run there.
	 */
	Handler myHandler = new Handler() {
		 @Override
		 public void handleMessage(Message msg) {   
		      switch (msg.what) {   
		     	case 100:
		     		getLoginBySessionid();
		     		break;
		     	case 200:
		     		getLockListBackGround();
		           break;   
		      }   
		 }   
		   
		};
  
		public void getLockListBackGround(){
			// No stored login: nothing to fetch and no retry is scheduled.
			if(loginInfo == null){
				return;
			}
			String sessionId = loginInfo.second.getSessionId();
			if (TextUtils.isEmpty(sessionId)) {
				return ;
			}
			mLoginUtil.GetLockInfos(sessionId, new HttpCallBack() {
				@Override
				public void loginCallBack(Object result) {
					Pair<AppResult, List<AppLockInfo>> pair = (Pair<AppResult, List<AppLockInfo>>) result;
					LogUtils.e("lock",pair.toString());
					if(pair.first.isOK()){
						// Saves the whole pair as JSON, including its AppResult, not just the lock
						// list.
						PreferencesUtil.setLockInfoToPreference(new Gson().toJson(pair));
						Intent intent = new Intent(); 
						intent.setAction("com.newdata");
						sendBroadcast(intent);
						// The service stops only after a successful fetch. Failures keep it alive
						// for the retry.
						LockInfoService.this.stopSelf();
					}else{
						// retry in one minute
						Message msg=new Message();
						msg.what=200;
						// 1000*60 = 60000 ms, one minute.
						myHandler.sendMessageDelayed(msg, 1000*60); 
					}
				}
			});
		}
		
		public void getLoginBySessionid(){
			if(loginInfo == null){
				return;
			}
			String sessionId = loginInfo.second.getSessionId();
			if (TextUtils.isEmpty(sessionId)) {
				return ;
			}
			mLoginUtil.LoginBySessionId(sessionId, new HttpCallBack() {
				@Override
				public void loginCallBack(Object result) {
					Pair<AppResult, AppUserInfo> pair = (Pair<AppResult, AppUserInfo>)result ;
					LogUtils.e(pair.first.getResult()+"login",pair.toString());
					int sessionResult = pair.first.getResult();
					// Result 111 clears the stored login, opens the login screen and stops
					// without fetching locks.
					if(sessionResult == AppResult.LoginBySessionId.ERROR_SESSIONID){
						// Storing null discards the saved login, so the next service start finds
						// no session.
						PreferencesUtil.setLoginInfoToPreferences(null);
						// A Service has no task of its own, so FLAG_ACTIVITY_NEW_TASK is needed to
						// start an activity from it.
						startActivity(LoginActivity.createIntent(mContext).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
						LockInfoService.this.stopSelf();
						return;
					}
					if(pair.first.isOK()){
						// The new pair is saved and kept, so the lock fetch uses the session id
						// this login returned.
						PreferencesUtil.setLoginInfoToPreferences(pair);
						loginInfo = pair;
						getLockListBackGround();
					}else{
						// retry in one minute
						Message msg=new Message();
						msg.what=100;
						myHandler.sendMessageDelayed(msg, 1000*60); 
					}
				}
			});
		}
 
	@Override
	public IBinder onBind(Intent intent) {
		LogUtils.e("LockInfoService","onBind");
		return null;
	}
	@Override
	public void onCreate() {
		LogUtils.e("LockInfoService","onCreate");
		mContext = this;
		mLoginUtil = new LoginUtil(getBaseContext());
		// May be null. getLoginBySessionid then returns at once.
		loginInfo = PreferencesUtil.getLoginInfoByPreferences();
		if(ApplicationUtils.isNetworkAvailable(getBaseContext())){
			getLoginBySessionid();
		}else{
			Message msg=new Message();
			msg.what=100;
			myHandler.sendMessageDelayed(msg, 1000*60); 
		}
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.e("LockInfoService","onStartCommand");
		// Only logs and returns the base default. The work began once in onCreate, so repeated
		// starts of a running service do not restart the login chain.
		return super.onStartCommand(intent, flags, startId);
	}
	
	
}
