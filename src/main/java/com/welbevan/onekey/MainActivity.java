/*
 * Runs the app's main tabbed screen and its door-opening flow, in which the phone opens a lock
 * first over Bluetooth and falls back to an http request. Tab taps go through setupTabContainer
 * into changeTabFragment, which swaps the fragment in the container, while the go* methods put
 * extra pages over the main tab and onBackPressed returns from them. startOpenDoor records the
 * chosen lock and calls linkBlueTooth, after which broadcasts from the Bluetooth side and delayed
 * messages on myHandler drive a two-step exchange. Every timeout or bad reply in that exchange
 * ends in openDoorByHttp. The receiver, the handler and the send methods share lockInfoSelect,
 * data and the step flags.
 */
package com.welbevan.onekey;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;

import com.welbevan.onekey.about.CommunityFragment;
import com.welbevan.onekey.bluetooth.utils.BluetoothBleUtil;
import com.welbevan.onekey.bluetooth.utils.BluetoothTools;
import com.welbevan.onekey.bluetooth.utils.TransmitBean;
import com.welbevan.onekey.function.NotificationFragment;
import com.welbevan.onekey.info.InfoFragment;
import com.welbevan.onekey.info.SelectLockFragment;
import com.welbevan.onekey.login.LoginActivity;
import com.welbevan.onekey.main.CallPoliceFragment;
import com.welbevan.onekey.main.LockInfoFragment;
import com.welbevan.onekey.main.MainFragment;
import com.welbevan.onekey.main.ServiseFragment;
import com.welbevan.onekey.service.LockInfoService;
import com.welbevan.onekey.utils.EncrypUtil;
import com.welbevan.onekey.utils.LogUtils;
import com.welbevan.onekey.utils.PreferencesUtil;
import com.welbevan.onekey.view.TabBarView;
import com.umeng.update.UmengUpdateAgent;
import com.selrador.app.AppLockInfo;
import com.selrador.app.AppResult;
import com.selrador.app.Pair;

import java.util.List;

/**
 * The login pair, the lock list, the exchange flags, the handler message codes and timeouts, and
 * the dialog and service helpers used here are inherited from BaseFragmentActivity rather than
 * declared in this class.
 */
public class MainActivity extends BaseFragmentActivity {
    public final String SERVECE_UUID = "00001808-0000-1000-8000-00805f9b34fb";
    public final String CHARACTERISTIC_UUID = "0000FFF4-0000-1000-8000-00805f9b34fb";

    /**
     * Request code that links the LoginActivity launched from getLoginInfo to the branch in
     * onActivityResult that reloads the login afterwards.
     */
    public static final int GOLOGIN = 10;
    private BaseFragment mCurrentFragment;
    /**
     * -1 means no tab has been shown yet; changeTabFragment compares against it so that
     * onTabChange is sent only when the tab index really changes.
     */
    private int mCurrentTabIndex = -1;
    private MainFragment mMainFragment;
    private CommunityFragment mCommunityFragment;
    private NotificationFragment mNotificationFragment;
    private InfoFragment mInfoFragment;
    private LockInfoFragment mLockInfoFragment;
    private SelectLockFragment mSelectLockFragment;
    private CallPoliceFragment mCallPoliceFragment;
    private ServiseFragment mServiseFragment;

    /**
     * Lock chosen by startOpenDoor; the receiver and the handler read it again later, so it must
     * be set before any connect or data broadcast arrives.
     */
    public AppLockInfo lockInfoSelect;
    private TabBarView mTabBarView;
    /**
     * True while a sub-page (lock info, service or call page) fills the main tab; it makes back
     * and the main tab show LockInfoFragment handling instead of MainFragment.
     */
    private boolean isLockFragment = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Bluetooth is switched on here and off in onDestroy, so its lifetime follows this
        // activity.
        BluetoothTools.openBluetooth();
        UmengUpdateAgent.update(this);
        // initView must run before resumeTab, because resumeTab uses mTabBarView, which is
        // assigned only in initView.
        initView();
        getLoginInfo();
        resumeTab();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registerReceiver call in initView; the receiver is registered once per
        // onCreate and released once here.
        unregisterReceiver(broadcastReceiver);
        BluetoothTools.closeBluetooth();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("requestCode", "requestCode" + requestCode + resultCode);
        // Only the login request is handled, and resultCode is ignored: whether the user logged in
        // is judged by whether a login is now stored.
        switch (requestCode) {
            case GOLOGIN:
                loginInfos = PreferencesUtil.getLoginInfoByPreferences();
                // No stored login after returning from the login screen closes the app's main
                // screen, since nothing here works without a login.
                if (loginInfos == null) {
                    finish();
                } else {
                    getLockInfos();
                    startService(new Intent(this, LockInfoService.class));
                }
                break;

            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // When a sub-page is showing, back clears the flag and restores MainFragment instead of
        // leaving the activity.
        if (isLockFragment) {
            isLockFragment = false;
            initMainFragment();
            return;
        } else {
            super.onBackPressed();
        }
    }

    private void resumeTab() {
        // A caller can open a given tab through the "tabIndex" extra; a missing extra reads as -1
        // and selects the main tab.
        int pendingExtra = getIntent().getIntExtra("tabIndex", -1);
        if (pendingExtra == -1) {
            mTabBarView.setCurrentSelected(TabBarView.TAB_INDEX_MAIN);
        } else {
            mTabBarView.setCurrentSelected(pendingExtra);
        }
    }

    private void initView() {
        mTabBarView = (TabBarView) findViewById(R.id.tab_bar);
        mTabBarView.setOnTabSelectedListener(new TabBarView.OnTabSelectedListener() {
            @Override
            public void onTabSelected(int index) {
                setupTabContainer(index);
            }
        });
        // These action names match those tested in broadcastReceiver; an action not added here
        // never reaches it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_NOT_FOUND_DEVICE");
        intentFilter.addAction("ACTION_FOUND_DEVICE");
        intentFilter.addAction("ACTION_DATA_TO_GAME");
        intentFilter.addAction("ACTION_CONNECT_SUCCESS");
        intentFilter.addAction("ACTION_CONNECT_ERROR");

        // Only senders holding the app's own signature permission (see the manifest) reach it.
        registerReceiver(broadcastReceiver, intentFilter, "com.welbevan.onekey.permission.DOOR_DATA", null);
    }

    private void getLoginInfo() {
        // Runs only when no login is held yet; a login already loaded is kept as it is.
        if (loginInfos == null) {
            loginInfos = PreferencesUtil.getLoginInfoByPreferences();

            if (loginInfos == null) {
                // No stored login: the login screen is opened for a result, so onActivityResult
                // with GOLOGIN decides what happens next.
                startActivityForResult(LoginActivity.createIntent(getBaseContext()), GOLOGIN);
            } else if (!TextUtils.isEmpty(loginInfos.second.getSessionId())) {
                LogUtils.e("loginInfo", "loginInfo" + loginInfos.toString());
                getLockInfos();
                startService(new Intent(this, LockInfoService.class));
            } else {
                // A stored login whose session id is empty opens the login screen without a
                // request code, so onActivityResult does not handle its return and lock data is
                // not loaded here.
                startActivity(LoginActivity.createIntent(getBaseContext()));
            }
        }
    }

    public void getLockInfos() {

        // Reads the lock list saved in preferences; lockInfos is overwritten only when a saved
        // pair exists, so a missing one leaves the previous value in place.
        Pair<AppResult, List<AppLockInfo>> preference = PreferencesUtil.getLockInfoByPreference();
        if (preference != null) {
            lockInfos = preference;
            if (preference.second != null) {
                // An empty list means no account is registered, and the user is told to register
                // before opening doors.
                if (preference.second.size() == 0) {
                    showToast("您还没有登记账号，请先登记才能使用开门功能");
                }
                LogUtils.e("infos", preference.second.size() + " infos " + preference.toString());
            }
        }
    }

    /**
     * Maps a tab index from the tab bar to its page; an unknown index is only logged and leaves
     * the current page unchanged.
     */
    private void setupTabContainer(final int pos) {
        switch (pos) {
            case TabBarView.TAB_INDEX_MAIN:
                initMainData();
                initMainFragment();
                break;
            case TabBarView.TAB_INDEX_ABOUT:
                initAboutData();
                initAboutFragment();
                break;
            case TabBarView.TAB_INDEX_FUCTION:
                initFuctionFragment();
                break;
            case TabBarView.TAB_INDEX_INFO:
                initInfoFragment();
                break;
            default:
                LogUtils.e("Main", "Unknow Tab Fragment");
                break;
        }
    }

    private void initInfoFragment() {
        changeTabFragment(TabBarView.TAB_INDEX_INFO);
    }

    private void initFuctionFragment() {
        changeTabFragment(TabBarView.TAB_INDEX_FUCTION);
    }

    private void initAboutFragment() {
        changeTabFragment(TabBarView.TAB_INDEX_ABOUT);
    }

    private void initMainFragment() {
        changeTabFragment(TabBarView.TAB_INDEX_MAIN);
    }

    private void initMainData() {
    }

    private void initAboutData() {
    }

    /**
     * Builds the page for a tab lazily, keeping one instance per fragment field, and replaces
     * whatever is in the container with it.
     */
    private void changeTabFragment(int pos) {
        // The outgoing fragment is told about the switch before the transaction, and only when the
        // target tab differs from the current one.
        if (mCurrentFragment != null && mCurrentTabIndex != pos) {
            mCurrentFragment.onTabChange();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        switch (pos) {
            case TabBarView.TAB_INDEX_MAIN:
                // The main tab has two faces: LockInfoFragment while a sub-page flag is set,
                // otherwise MainFragment. Each branch breaks out of the switch itself.
                if (isLockFragment) {
                    if (mLockInfoFragment == null) {
                        mLockInfoFragment = new LockInfoFragment();
                    }
                    mCurrentFragment = mLockInfoFragment;
                    break;
                } else {
                    if (mMainFragment == null) {
                        mMainFragment = new MainFragment();
                    }

                    mCurrentFragment = mMainFragment;
                    break;
                }
            case TabBarView.TAB_INDEX_ABOUT:
                // Leaving for any other tab clears the sub-page flag, so coming back to the main
                // tab shows MainFragment.
                isLockFragment = false;
                if (mCommunityFragment == null) {
                    mCommunityFragment = new CommunityFragment();
                }

                mCurrentFragment = mCommunityFragment;
                break;
            case TabBarView.TAB_INDEX_FUCTION:
                isLockFragment = false;
                if (mNotificationFragment == null) {
                    mNotificationFragment = new NotificationFragment();
                }

                mCurrentFragment = mNotificationFragment;
                break;
            case TabBarView.TAB_INDEX_INFO:
                isLockFragment = false;
                if (mInfoFragment == null) {
                    mInfoFragment = new InfoFragment();
                }

                mCurrentFragment = mInfoFragment;
                break;
            // An unknown index leaves mCurrentFragment as it was, and the replace below shows that
            // same fragment again.
            default:
                break;
        }
        ft.replace(R.id.container, mCurrentFragment);
        try {
            // commitAllowingStateLoss lets the switch happen even after the activity state has
            // been saved, and any exception is only printed, so a failed commit leaves the old
            // page showing.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mCurrentTabIndex = pos;
    }

    public void call(String number) {
        // ACTION_CALL dials the number at once rather than showing the dialer, which on Android
        // needs the CALL_PHONE permission.
        startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }

    public void goLockInfoFragment(int position) {
        // Setting the flag makes back and the main tab come back to this page's handling through
        // onBackPressed and changeTabFragment.
        isLockFragment = true;
        if (mLockInfoFragment == null) {
            mLockInfoFragment = new LockInfoFragment();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, mLockInfoFragment);
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void goServiseFragment() {
        isLockFragment = true;
        if (mServiseFragment == null) {
            mServiseFragment = new ServiseFragment();
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, mServiseFragment);
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void goCallFragment() {
        isLockFragment = true;
        if (mCallPoliceFragment == null) {
            mCallPoliceFragment = new CallPoliceFragment();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.container, mCallPoliceFragment);
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * add rather than replace lays the selection page over the current page; removeSelectLock
     * takes it away again. The sub-page flag is not touched.
     */
    public void goSelectLock() {
        if (mSelectLockFragment == null) {
            mSelectLockFragment = new SelectLockFragment();
        }

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.add(R.id.container, mSelectLockFragment);
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeSelectLock() {
        if (mSelectLockFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mSelectLockFragment).commitAllowingStateLoss();
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A not-found report does nothing here; the START_BLUETOOTH_SEARCH timeout set in
            // linkBlueTooth still runs and falls back to http.
            if ("ACTION_NOT_FOUND_DEVICE".equals(action)) {
            } else if ("ACTION_FOUND_DEVICE".equals(action)) {
                Bundle bundle = intent.getExtras();
                BluetoothDevice remoteDevice = (BluetoothDevice) bundle.get("DEVICE");
                String address = remoteDevice.getAddress();
                String name = remoteDevice.getName();
                // Finding the device cancels the search timeout, so the http fallback for that
                // stage does not fire.
                myHandler.removeMessages(START_BLUETOOTH_SEARCH);
                Log.e("MainActivityfind device", "address=" + address + ",name=" + name);
            } else if ("ACTION_CONNECT_SUCCESS".equals(action)) {
                LogUtils.e("MainActivity link device", "success");
                // On connect, the search timeout is cancelled, step one is sent and a timeout is
                // armed; the handler resends once and then falls back to http if no reply comes.
                lockstate = true;
                myHandler.removeMessages(START_BLUETOOTH_SEARCH);
                sendStepOne();
                Message message = new Message();
                message.what = START_BLUETOOTH_SEND_ONE_FIRST;
                myHandler.sendMessageDelayed(message, BLUETOOTH_GET_DATA_TIME);
            } else if ("ACTION_DATA_TO_GAME".equals(action)) {
                Bundle bundle = intent.getExtras();
                // The reply is stored in the shared data bean because a step-two resend from the
                // handler reads data.getMsg() again.
                byte[] msg = (byte[]) bundle.getSerializable("DATA");
                data.setMsg(msg);
                String a = "from remote ";
                for (int i = 0; i < data.getMsg().length; i++) {
                    a = a + "a[" + i + "]=" + data.getMsg()[i];
                }
                LogUtils.e("Receiver_data", "address" + BluetoothTools.BluetoothAddress + "get：" + a + " time : " + System.currentTimeMillis());
                // Replies are told apart only by length: more than three bytes is the step-one
                // answer, and three or fewer is the step-two answer.
                if (msg.length > 3) {
                    blueToothStepOneGet = true;
                    // Both step-one timers are cancelled before step two is sent, so a late
                    // step-one timeout cannot resend or fall back.
                    myHandler.removeMessages(START_BLUETOOTH_SEND_ONE_FIRST);
                    myHandler.removeMessages(START_BLUETOOTH_SEND_ONE_SECOND);
                    sendStepTwo(data.getMsg(), lockInfoSelect.getVersion(), PreferencesUtil.getLoginTimeByPreferences());
                    Message message = new Message();
                    message.what = START_BLUETOOTH_SEND_TOW_FIRST;
                    myHandler.sendMessageDelayed(message, BLUETOOTH_GET_DATA_TIME);
                } else {
                    blueToothStepTwoGet = true;
                    myHandler.removeMessages(START_BLUETOOTH_SEND_TOW_FIRST);
                    myHandler.removeMessages(START_BLUETOOTH_SEND_TOW_SECOND);
                    // Only a three-byte reply whose second byte is 1 (for example {x, 1, y})
                    // counts as opened; any other short reply goes to http.
                    if (msg.length == 3) {
                        if (msg[1] == 1) {
                            lockstate = false;
                            ShowCustomDialog("蓝牙开门成功");
                            closeProgressDialog();
                            stopBluetoothServise();
                        } else {
                            openDoorByHttp(lockInfoSelect);
                        }
                    } else {
                        openDoorByHttp(lockInfoSelect);
                    }
                }
            } else if ("ACTION_CONNECT_ERROR".equals(action)) {
                LogUtils.e("MainActivity link device", "failed");
                // The failure note is logged only if a connection had succeeded before; the flag
                // is then cleared either way.
                if (lockstate)
                    LogUtils.e("linkmain", "连接失败");
                lockstate = false;
            } else if (action.equals("sendsuccess")) {
            }
        }
    };

    /**
     * Entry point for opening a door: the lock is stored before linkBlueTooth, because the retries
     * and broadcasts that follow read lockInfoSelect and not their own argument.
     */
    public void startOpenDoor(AppLockInfo info) {
        lockInfoSelect = info;
        linkBlueTooth(lockInfoSelect);
        showProgressDialog("正在开门，请稍候");
        LogUtils.e("开门", "启动蓝牙开门 address" + BluetoothTools.BluetoothAddress);
    }

    private void sendStepOne() {
        // Step one is built from the address of the connected device alone.
        byte[] step1String = EncrypUtil.getStep1String(BluetoothTools.BluetoothAddress);
        TransmitBean sendData = new TransmitBean();
        sendData.setMsg(step1String);
        // setPackage keeps the broadcast inside this app; the Bluetooth side answers with
        // ACTION_DATA_TO_GAME.
        Intent intent = new Intent("ACTION_DATA_TO_SERVICE");
        intent.setPackage(getPackageName());
        intent.putExtra("DATA", sendData);
        sendBroadcast(intent);
        String a = "Send to 1 ";
        for (int i = 0; i < sendData.getMsg().length; i++) {
            a = a + "a[" + i + "]=" + sendData.getMsg()[i];
        }
        LogUtils.e("sendStepOne data", a);
    }

    private void sendStepTwo(byte[] returndata, int version, String loginTime) {
        // An empty login time sends nothing, but the step-two timers armed by the caller still
        // run: the first calls here again to no effect, and the second falls back to http.
        if (TextUtils.isEmpty(loginTime)) {
            return;
        }
        // The day count is only logged; it is not passed to getStep2String.
        int days = EncrypUtil.getGapCount("20150101", loginTime.replaceAll("-", "")) + 1;
        LogUtils.e("sendStepTwo", "days:" + days);
        // Step two combines the lock's step-one reply with the lock version, the user's mobile
        // number and the login time.
        byte[] step2String = EncrypUtil.getStep2String(returndata, version, loginInfos.second.getMobile(), loginTime);
        TransmitBean sendData = new TransmitBean();
        sendData.setMsg(step2String);
        Intent intent = new Intent("ACTION_DATA_TO_SERVICE");
        intent.setPackage(getPackageName());
        intent.putExtra("DATA", sendData);
        sendBroadcast(intent);
        String a = "Send to 2 ";
        for (int i = 0; i < sendData.getMsg().length; i++) {
            a = a + "a[" + i + "]=" + sendData.getMsg()[i];
        }
        LogUtils.e("sendStepTwo data", a);

    }

    /**
     * Counts the retries made while the adapter is off; it is reset only when those retries run
     * out and the http fallback is taken.
     */
    int count = 0;

    /**
     * Opens the door over Bluetooth, waiting for the adapter to come up and
     * falling back to http when it does not.
     */
    public void linkBlueTooth(final AppLockInfo lock) {
        // The adapter may still be coming on after openBluetooth, so the off state is retried
        // rather than failed at once.
        if (BluetoothTools.getBlueToothState()) {
            // The MAC prefix picks the path: matching locks use the Bluetooth service with the
            // broadcast exchange below, all others use BluetoothBleUtil with callbacks.
            if (lock.getBlueBleMac().startsWith("70:E0:27")) {
                startBluetoothServise(lock);
                Message message = new Message();
                message.what = START_BLUETOOTH_SEARCH;
                // Timeout for finding and connecting; if neither a found nor a connect broadcast
                // cancels it, the handler stops discovery and opens by http.
                myHandler.sendMessageDelayed(message, BLUETOOTH_SEARCH);
            } else {
                BluetoothBleUtil.getInstance().startBle(this, lock.getBlueBleMac(), loginInfos.second.getMobile(), lockInfoSelect.getVersion(), PreferencesUtil.getLoginTimeByPreferences(), new BluetoothBleUtil.BleCallBack() {
                    @Override
                    public void onFailed() {
                        openDoorByHttp(lock);
                    }

                    @Override
                    public void onSuccess() {
                        closeProgressDialog();
                        ShowCustomDialog("蓝牙开门成功");
                    }
                });

            }
        } else {
            // With count 0 through 5 a retry is scheduled 500 ms later, six retries in all, or
            // about three seconds; the seventh call resets count and uses http.
            if (count < 6) {
                Message message = new Message();
                message.what = START_BLUETOOTH_SERVISE;
                myHandler.sendMessageDelayed(message, 500);
                count++;
            } else {
                count = 0;
                openDoorByHttp(lock);
            }
        }
    }

    /**
     * Created as a field, so it is bound to the main thread's looper; every timeout and retry in
     * the door flow runs here, on the thread that also runs the receiver.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                /**
                 * 连接蓝牙
                 */
                case START_BLUETOOTH_SERVISE:
                    linkBlueTooth(lockInfoSelect);
                    break;
                /**
                 * 通过http开门
                 */
                case START_BLUETOOTH_SEARCH:
                    LogUtils.e("START_BLUETOOTH_SEARCH", "取消搜索");
                    BluetoothTools.stopDiscovery();
                    openDoorByHttp(lockInfoSelect);
                    break;
                case START_BLUETOOTH_SEND_ONE_FIRST:
                    LogUtils.e("START_BLUETOOTH_SEND_ONE_FIRST", "第一步第一次无返回");

                    // Resends step one only if no step-one reply was flagged, then arms the second
                    // timeout, which goes to http without checking the flag.
                    if (!blueToothStepOneGet) {
                        sendStepOne();
                        Message msg2 = new Message();
                        msg2.what = START_BLUETOOTH_SEND_ONE_SECOND;
                        myHandler.sendMessageDelayed(msg2, BLUETOOTH_GET_DATA_TIME);
                    }
                    break;
                case START_BLUETOOTH_SEND_ONE_SECOND:
                    LogUtils.e("START_BLUETOOTH_SEND_ONE_SECOND", "第一步第二次无返回");
                    openDoorByHttp(lockInfoSelect);
                    break;
                case START_BLUETOOTH_SEND_TOW_FIRST:
                    LogUtils.e("START_BLUETOOTH_SEND_TOW_FIRST", "第二步第一次无返回");
                    // The second step-two timeout is armed before the resend, so it still fires if
                    // sendStepTwo returns early on an empty login time.
                    if (!blueToothStepTwoGet) {
                        Message msg3 = new Message();
                        msg3.what = START_BLUETOOTH_SEND_TOW_SECOND;
                        myHandler.sendMessageDelayed(msg3, BLUETOOTH_GET_DATA_TIME);
                        sendStepTwo(data.getMsg(), lockInfoSelect.getVersion(), PreferencesUtil.getLoginTimeByPreferences());
                    }
                    break;
                case START_BLUETOOTH_SEND_TOW_SECOND:
                    LogUtils.e("START_BLUETOOTH_SEND_TOW_FIRST", "第二步第二次无返回");
                    // Final step-two timeout: the Bluetooth attempt is given up and the door is
                    // opened by http.
                    openDoorByHttp(lockInfoSelect);
                    break;
                default:
                    break;
            }
        }
    };
}
