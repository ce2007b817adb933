/*
 * Base activity for the app's screens. It wraps every layout in a vertical LinearLayout, adds
 * transition animations to start and finish, and offers UI-thread helpers for a toast, a reused
 * progress dialog and a message dialog. Login, session-id login and lock-list requests go through
 * LoginUtil callbacks, and their results are kept in loginInfos and lockInfos and saved through
 * PreferencesUtil. A password login chains into getLockList, which finishes the activity on
 * success. A session login chains into getLockListBackGround. A receiver registered in onCreate
 * reloads lockInfos from preferences, and the Bluetooth helpers start or stop
 * BluetoothClientService for a lock's MAC address.
 */
package com.welbevan.onekey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.Gson;
import com.welbevan.onekey.bluetooth.utils.BluetoothClientConnThread;
import com.welbevan.onekey.bluetooth.utils.BluetoothClientService;
import com.welbevan.onekey.bluetooth.utils.BluetoothTools;
import com.welbevan.onekey.bluetooth.utils.TransmitBean;
import com.welbevan.onekey.login.LoginActivity;
import com.welbevan.onekey.login.callback.HttpCallBack;
import com.welbevan.onekey.login.utils.LoginUtil;
import com.welbevan.onekey.utils.ApplicationUtils;
import com.welbevan.onekey.utils.LogUtils;
import com.welbevan.onekey.utils.PreferencesUtil;
import com.welbevan.onekey.utils.StringUtils;
import com.welbevan.onekey.view.BaseToast;
import com.welbevan.onekey.view.CustomDialog;
import com.welbevan.onekey.view.CustomProgressDialog;
import com.umeng.analytics.MobclickAgent;
import com.selrador.app.AppLockInfo;
import com.selrador.app.AppResult;
import com.selrador.app.AppUserInfo;
import com.selrador.app.Pair;

import java.util.List;

public class BaseFragmentActivity extends FragmentActivity {
    public final int BLUETOOTH_SEARCH = 5000;
    public final int BLUETOOTH_GET_DATA_TIME = 500;
    public final int START_BLUETOOTH_SERVISE = 100;
    public final int START_BLUETOOTH_SEARCH = 101;
    public final int START_BLUETOOTH_SEND_ONE_FIRST = 1021;
    public final int START_BLUETOOTH_SEND_ONE_SECOND = 1022;
    public final int START_BLUETOOTH_SEND_TOW_FIRST = 1031;
    public final int START_BLUETOOTH_SEND_TOW_SECOND = 1032;
    public boolean lockstate = false;
    /**
     * Both step flags are set back to false whenever stopBluetoothServise runs.
     */
    public boolean blueToothStepOneGet = false;
    public boolean blueToothStepTwoGet = false;
    /**
     * Replaced only by an OK lock-list reply or by the broadcast receiver reloading it from
     * preferences.
     */
    public Pair<AppResult, List<AppLockInfo>> lockInfos;
    /**
     * Every session-based request returns early while this is null; in this class it is assigned
     * only by a successful session-id login, not by getLogin.
     */
    public Pair<AppResult, AppUserInfo> loginInfos;
    public TransmitBean data = new TransmitBean();
    protected CustomDialog mCustomDialog;
    protected Context mContext;
    protected CustomProgressDialog mProgressDialog;
    private LayoutInflater mInflater;
    private LoginUtil mLoginUtil;
    private View mContentView;
    private LinearLayout mMainLayout;
    private MyBroadcastReceiver mBroadcastReceiver;
    /**
     * Created in onCreate on the main thread, so countdown ticks run there and may touch the
     * button directly.
     */
    private Handler handler;
    /**
     * Seconds left in the SMS countdown; the field is shared by every countdown and is reset to 60
     * when one finishes.
     */
    private int recLen = 60;

    /**
     * The first tick comes one second after the call, which takes recLen from 60 to 59 and
     * disables the button. Ticks continue each second until a tick sets recLen to 1. The next tick
     * then finds 1, resets recLen to 60 and re-enables the button, so the countdown lasts about
     * sixty seconds.
     */
    private void countTime(final Button mGetSmsBtn) {

        Runnable runnable = new Runnable() {
            @Override

            public void run() {
                if (recLen > 1) {

                    recLen--;

                    mGetSmsBtn.setText(recLen + "秒后重新发送短信");
                    // The runnable reposts itself here; only the else branch ends the chain.
                    handler.postDelayed(this, 1000);
                    mGetSmsBtn.setEnabled(false);
                    mGetSmsBtn.setBackgroundResource(R.drawable.appgame_btn_get_sms_pre);
                    mGetSmsBtn.setTextColor(getResources().getColor(R.color.white));
                } else {
                    recLen = 60;
                    mGetSmsBtn.setEnabled(true);
                    mGetSmsBtn.setText("重新发送短信");
                    mGetSmsBtn.setBackgroundResource(R.drawable.appgame_btn_get_sms);
                    mGetSmsBtn.setTextColor(getResources().getColor(R.color.appgame_blue_dark));
                }
            }


        };

        handler.postDelayed(runnable, 1000);

    }


    /**
     * A new dialog is built on each call and replaces the mCustomDialog reference.
     */
    public void ShowCustomDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCustomDialog = new CustomDialog(BaseFragmentActivity.this);
                mCustomDialog.showDialog(1, new String[]{msg});
            }
        });

    }

    /**
     * 关闭进度条
     */
    public void closeProgressDialog() {
        // Posted to the UI thread so network callbacks can call it; the isShowing check makes
        // repeated calls harmless.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        // Must follow finish so the closing animation replaces the default one.
        overridePendingTransition(R.anim.activity_finish_in, R.anim.activity_finish_out);
    }

    /**
     * 获取锁列表
     */
    public void getLockList(String sessionsId) {
        // The dialog is closed first on every reply. An OK list is kept in the field, saved as
        // JSON of the whole pair, and ends this activity. Otherwise the server's description is
        // toasted and the activity stays open.
        mLoginUtil.GetLockInfos(sessionsId, new HttpCallBack() {
            @Override
            public void loginCallBack(Object result) {
                closeProgressDialog();

                // The callback result must be this pair type, or the cast throws
                // ClassCastException.
                Pair<AppResult, List<AppLockInfo>> infospair = (Pair<AppResult, List<AppLockInfo>>) result;
                LogUtils.e("lock", infospair.toString());
                if (infospair.first.isOK()) {
                    lockInfos = infospair;
                    PreferencesUtil.setLockInfoToPreference(new Gson().toJson(infospair));
                    finish();
                } else {
                    showToast(infospair.first.getDesc());
                }
            }
        });
    }

    /**
     * 获取锁列表
     */
    public void getLockListBackGround() {
        // Unlike getLockList, this shows no dialog and never finishes the activity, and a failed
        // reply is silently ignored.
        if (loginInfos == null) return;
        String sessionsId = loginInfos.second.getSessionId();
        if (TextUtils.isEmpty(sessionsId)) return;
        mLoginUtil.GetLockInfos(sessionsId, new HttpCallBack() {
            @Override
            public void loginCallBack(Object result) {
                // An OK list replaces lockInfos and the saved copy.
                Pair<AppResult, List<AppLockInfo>> infospair = (Pair<AppResult, List<AppLockInfo>>) result;
                LogUtils.e("lock", infospair.toString());
                if (infospair.first.isOK()) {
                    lockInfos = infospair;
                    PreferencesUtil.setLockInfoToPreference(new Gson().toJson(infospair));
                }
            }
        });
    }

    /**
     * On success the login pair and a formatted timestamp are saved, and getLockList is called
     * with the new session id; that call closes the dialog opened here. On failure the dialog is
     * closed and the description toasted. loginInfos itself is left unchanged.
     */
    public void getLogin(String mobile, String password) {
        showProgressDialog("正在激活");
        mLoginUtil.Login(mobile, password, new HttpCallBack() {
            @Override
            public void loginCallBack(Object result) {
                Pair<AppResult, AppUserInfo> infopair = (Pair<AppResult, AppUserInfo>) result;
                LogUtils.e("login", infopair.toString());
                if (infopair.first.isOK()) {
                    PreferencesUtil.setLoginInfoToPreferences(infopair);
                    PreferencesUtil.setLoginTimeToPreferences(StringUtils.formatDate(System.currentTimeMillis()));
                    getLockList(infopair.second.getSessionId());
                } else {
                    closeProgressDialog();
                    showToast(infopair.first.getDesc());
                }
            }
        });
    }

    /**
     * 根据seesionid自动登录
     */
    public void getLoginBySessionid() {
        if (loginInfos == null) return;
        String sessionsId = loginInfos.second.getSessionId();
        if (TextUtils.isEmpty(sessionsId)) return;
        mLoginUtil.LoginBySessionId(sessionsId, new HttpCallBack() {
            @Override
            public void loginCallBack(Object result) {
                Pair<AppResult, AppUserInfo> infopair = (Pair<AppResult, AppUserInfo>) result;
                LogUtils.e("login", infopair.first.getResult() + "  " + infopair.toString());
                if (infopair.first.isOK()) {
                    PreferencesUtil.setLoginInfoToPreferences(infopair);
                    // The lock list is fetched with the session id this login returned.
                    loginInfos = infopair;
                    getLockListBackGround();
                } else {
                    // Only an invalid-session reply clears the saved login and opens the login
                    // screen; any other failure does nothing.
                    if (infopair.first.getResult() == AppResult.LoginBySessionId.ERROR_SESSIONID) {
                        LogUtils.e("login", "getResult:" + infopair.first.getResult());
                        PreferencesUtil.setLoginInfoToPreferences(null);
                        Intent intent = LoginActivity.createIntent(mContext);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 根据seesionid自动登录
     */
    public void getLoginBySessionid(final HttpCallBack httpcallback) {
        // Same flow as the overload above, but the caller's callback also gets true on success; on
        // failure or an early return it is never called.
        if (loginInfos == null) return;
        String sessionsId = loginInfos.second.getSessionId();
        if (TextUtils.isEmpty(sessionsId)) return;
        mLoginUtil.LoginBySessionId(sessionsId, new HttpCallBack() {
            @Override
            public void loginCallBack(Object result) {
                Pair<AppResult, AppUserInfo> infopair = (Pair<AppResult, AppUserInfo>) result;
                LogUtils.e("login", infopair.first.getResult() + "  " + infopair.toString());
                if (infopair.first.isOK()) {
                    PreferencesUtil.setLoginInfoToPreferences(infopair);
                    // The lock list is fetched with the session id this login returned.
                    loginInfos = infopair;
                    getLockListBackGround();
                    httpcallback.loginCallBack(true);
                } else {
                    if (infopair.first.getResult() == AppResult.LoginBySessionId.ERROR_SESSIONID) {
                        LogUtils.e("login", "getResult:" + infopair.first.getResult());
                        PreferencesUtil.setLoginInfoToPreferences(null);
                        Intent intent = LoginActivity.createIntent(mContext);
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * 获取短信验证吗
     */
    public void getSms(String number, final Button get_sms_btn) {
        // On an OK reply the countdown starts on the given button; otherwise the description is
        // toasted and the button stays enabled.
        showProgressDialog("正在获取密码");
        mLoginUtil.Register(number, new HttpCallBack() {
            @Override
            public void loginCallBack(Object result) {
                closeProgressDialog();
                LogUtils.e("Sms", result.toString());
                AppResult r = (AppResult) result;
                if (r.isOK()) {
                    LogUtils.e("Sms", r.toString());
                    countTime(get_sms_btn);
                } else {
                    showToast(r.getDesc());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this precedes
        // super.onCreate and any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//不显示程序的标题栏
        super.onCreate(savedInstanceState);
        mContext = this;
        mLoginUtil = new LoginUtil(getBaseContext());
        handler = new Handler();
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // The receiver is registered here and unregistered in onDestroy, so the two must stay
        // paired.
        filter.addAction("com.newdata");
        //注册广播
        registerReceiver(mBroadcastReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The analytics pause and resume calls are paired across onPause and onResume.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    public void openDoorByHttp(AppLockInfo lock) {
        // The Bluetooth service is stopped before any remote attempt, even when the attempt fails
        // right after.
        stopBluetoothServise();
        if (ApplicationUtils.isNetworkAvailable(this)) {
            // With no login this returns silently, showing neither a dialog nor a message.
            if (loginInfos == null) return;
            showProgressDialog("远程开门开始");
            String sessionsId = loginInfos.second.getSessionId();
            String lockId = lock.getLockId();
            // Without a session or a lock id no request is made, and the dialog is closed.
            if (TextUtils.isEmpty(sessionsId) || TextUtils.isEmpty(lockId)) {
                closeProgressDialog();
                return;
            }
            LogUtils.e("openDoorByHttp", lockId + " 远程开门开始");
            mLoginUtil.OpenRemoteDoor(sessionsId, lockId, new HttpCallBack() {
                @Override
                public void loginCallBack(Object result) {
                    closeProgressDialog();
                    AppResult result1 = (AppResult) result;
                    LogUtils.e("", "result1 : " + result1);
                    if (result1.isOK()) {
                        // Success needs both isOK and a result code of 0; every other reply shows
                        // the server description.
                        if (result1.getResult() == 0) {
                            ShowCustomDialog("远程开门成功");
                            closeProgressDialog();
                            return;
                        } else {
                            ShowCustomDialog(result1.getDesc());
                            closeProgressDialog();
                        }
                    } else {
                        ShowCustomDialog(result1.getDesc());
                        closeProgressDialog();
                    }
                }
            });
        } else {
            // Reached only when no network is available; no request is sent.
            ShowCustomDialog("远程开门失败");
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each layout is inflated into a fresh vertical LinearLayout that fills the window.
        mMainLayout = new LinearLayout(this);
        mMainLayout.setOrientation(LinearLayout.VERTICAL);
        mInflater = (LayoutInflater) getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // With a null root, layout parameters from the XML root are not applied; the MATCH_PARENT
        // parameters below take their place.
        mContentView = mInflater.inflate(layoutResID, null);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        mMainLayout.addView(mContentView, layoutParams);

        // This calls the View overload, not this int overload, so it does not recurse.
        setContentView(mMainLayout);
    }

    public void showProgressDialog(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // One dialog is created lazily and reused; a null or empty message keeps the text
                // from the last call.
                if (mProgressDialog == null) {
                    mProgressDialog = CustomProgressDialog.createDialog(mContext);
                }
                if (!TextUtils.isEmpty(msg)) mProgressDialog.setMessage(msg);
                mProgressDialog.setCanceledOnTouchOutside(false);
                mProgressDialog.show();
            }
        });
    }

    public void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses mContext, which is set in onCreate, so this must not run before onCreate.
                BaseToast.makeText(BaseFragmentActivity.this.mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Applied after the start so every launch from a subclass gets the same animation.
        overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.activity_start_in, R.anim.activity_start_out);
    }

    public void startBluetoothServise(AppLockInfo lock) {
        // The lock's MAC address goes into a static field of BluetoothTools before the service
        // starts.
        BluetoothTools.BluetoothAddress = lock.getBlueMac();
        LogUtils.e("BluetoothServise", "开启蓝牙服务");
        startService(new Intent(this, BluetoothClientService.class));
    }

    public void stopBluetoothServise() {
        // The flags are reset and the service stopped even when there is no socket to close, or
        // closing it throws.
        try {
            BluetoothClientConnThread.socket.close();
        } catch (Exception e) {

        }
        LogUtils.e("BluetoothServise", "停止蓝牙服务");
        blueToothStepOneGet = false;
        blueToothStepTwoGet = false;
        // Stopping the service follows the socket close and the flag reset, whatever happened with
        // the socket.
        stopService(new Intent(this, BluetoothClientService.class));
    }

    /**
     * 自定义的广播接收器
     */

    public class MyBroadcastReceiver extends BroadcastReceiver {
        public static final String TAG = "MyBroadcastReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.e("action", "action" + intent.getAction());
            if ("com.newdata".equals(intent.getAction())) {
                // Only this action reloads the lock list from preferences; any other action is
                // just logged.
                lockInfos = PreferencesUtil.getLockInfoByPreference();
            }
        }


    }
}
