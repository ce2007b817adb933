/*
 * Runs one two-step BLE handshake with a device through RxAndroidBle and reports the outcome to a
 * BleCallBack. startBle stores the session data and opens a shared connection. Once the
 * characteristic is found, notifications are enabled and step 1 is written; a reply longer than 3
 * bytes triggers writing step 2, whose 3-byte reply decides success by its second byte. myHandler
 * holds the timeouts: each step gets two attempts of BLUETOOTH_GET_DATA_TIME, and the whole
 * session has 5 s from linkDevice. Every reported outcome goes through disLink before the
 * callback, and the single instance from getInstance keeps all session state in fields.
 */
package com.welbevan.onekey.bluetooth.utils;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welbevan.onekey.App;
import com.welbevan.onekey.BaseFragmentActivity;
import com.welbevan.onekey.utils.EncrypUtil;
import com.welbevan.onekey.utils.HexUtil;
import com.welbevan.onekey.utils.LogUtils;
import com.polidea.rxandroidble.RxBleClient;
import com.polidea.rxandroidble.RxBleConnection;
import com.polidea.rxandroidble.RxBleDevice;
import com.polidea.rxandroidble.RxBleDeviceServices;
import com.polidea.rxandroidble.utils.ConnectionSharingAdapter;

import java.util.UUID;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;

/**
 * 文件描述：4.3以上使用的蓝牙工具库
 */
@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
public class BluetoothBleUtil {
    private Context mContext;//上下文
    String TAG = "BluetoothBleUtil";
    private String startDate;
    private String mobile;
    private int key;
    private RxBleClient rxBleClient;
    private RxBleDevice bleDevice;
    private Subscription scanSubscription;
    private Observable<RxBleConnection> connectionObservable;
    /**
     * Created once and never completed. onNext ends the current connection through takeUntil, and
     * later sessions can reuse it because a PublishSubject stays open after onNext.
     */
    private PublishSubject<Void> disconnectTriggerSubject = PublishSubject.create();
    Subscription subscription;
    Subscription notificationSubscription;
    private BleCallBack bleCallBack;
    private String macAddress;
    private UUID characteristicUuid;
    /**
     * The step-2 payload is kept so that the retry in message 2 can write the same bytes again.
     */
    byte[] step2;
    /**
     * Each write waits this long for a reply before the handler retries or fails the step, so a
     * step with no reply fails about 1000 ms after its first write.
     */
    public final int BLUETOOTH_GET_DATA_TIME = 500;//蓝牙获取数据延时，第一次为500毫秒，第二次为500毫秒
    /**
     * Set when a step's reply arrives. The retry cases check these flags so that a late timeout
     * does not resend after a reply.
     */
    public boolean blueToothStepOneGet = false;//蓝牙 第一步返回
    public boolean blueToothStepTwoGet = false;//蓝牙 第二步返回

    /**
     * Ends the session. The trigger completes establishConnection through takeUntil. The 5 s
     * timeout, every step timeout and both subscriptions are cancelled, so a stale timeout or the
     * other subscription's error reports no second outcome. bleDevice must already be set by
     * startBle.
     */
    private void disLink() {
        step2 = null;
        myHandler.removeCallbacksAndMessages(null);
        disconnectTriggerSubject.onNext(null);
        if (subscription != null) {
            subscription.unsubscribe();
        }
        if (notificationSubscription != null) {
            notificationSubscription.unsubscribe();
        }
        Log.i(TAG, RxBleConnection.RxBleConnectionState.CONNECTED + "链接状态  " + bleDevice.getConnectionState());
        blueToothStepOneGet = false;
        blueToothStepTwoGet = false;
    }

    /**
     * Enables notifications on the characteristic over the shared connection. The outer observable
     * emits once notifications are set up, which starts step 1 through notificationSetUpOnUi.
     * passThrough flattens the inner observable so that each notification's bytes reach
     * onNotificationReceived on the main thread. If the link is not connected here, nothing is set
     * up and the 5 s timeout fails the session.
     */
    private void enable() {
        if (isConnected()) {
            Log.i(TAG, "链接状态");
            notificationSubscription = connectionObservable.flatMap(rxBleConnection -> setupNotification(rxBleConnection))
                    .doOnNext(notificationObservable -> notificationSetUpOnUi(notificationObservable))
                    .flatMap(notificationObservable -> passThrough(notificationObservable))
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            bytes -> notificationReceivedHandler(bytes),
                            throwable -> notificationSetupFailureHandler(throwable));
        }
    }

    static <T> Observable<T> passThrough(Observable<T> observable) {
        return observable;
    }

    /**
     * Reads bleDevice, so startBle must have run first.
     */
    private boolean isConnected() {
        return bleDevice.getConnectionState() == RxBleConnection.RxBleConnectionState.CONNECTED;
    }

    /**
     * 第一步，连接设备
     */
    private void linkDevice() {
        // Message 5 is the session timeout. Only disLink removes it, so a handshake still running
        // 5 s after this call fails.
        Message msg1 = new Message();
        msg1.what = 5;
        myHandler.sendMessageDelayed(msg1, 5000);
        // Discovers services on the shared connection and looks up the characteristic by
        // characteristicUuid. Finding it calls onConnectionEstablished, and an error fails the
        // session.
        subscription = connectionObservable
                .flatMap(rxBleConnection -> rxBleConnection.discoverServices())
                .flatMap(rxBleDeviceServices -> getCharacteristicFromServices(rxBleDeviceServices))
                .observeOn(AndroidSchedulers.mainThread()).subscribe(
                        characteristic -> onConnectionEstablished(characteristic),
                        throwable -> connectionFailureHandler(throwable),
                        () -> connectionFinishedHandler());
    }

    /**
     * Starts a session: resets both step flags, stores the step data and callback, and links to
     * the device at address. context must be a BaseFragmentActivity, since notification set-up
     * runs on its UI thread. A second call during a session overwrites these fields, including the
     * first call's callback.
     */
    public void startBle(Context context, String address, String mobile, int key, String startDate,
                         BleCallBack callBack) {
        mContext = context;
        bleCallBack = callBack;
        blueToothStepOneGet = false;
        blueToothStepTwoGet = false;
        this.startDate = startDate;
        this.mobile = mobile;
        this.key = key;
        macAddress = address;
        // The client comes from App once and is kept for later sessions.
        if (rxBleClient == null) {
            rxBleClient = App.getRxBleClient(context);
        }
        bleDevice = rxBleClient.getBleDevice(macAddress);
        connectionObservable = prepareConnectionObservable();
        linkDevice();
    }

    public static final BluetoothBleUtil getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final BluetoothBleUtil INSTANCE = new BluetoothBleUtil();
    }

    /**
     * The characteristic UUID is fixed for every session and is used for discovery, notifications
     * and writes.
     */
    private BluetoothBleUtil() {
        characteristicUuid = UUID.fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    }

    /**
     * ConnectionSharingAdapter lets linkDevice, enable and write subscribe to this observable
     * while sharing one physical connection. takeUntil ends it on disLink.
     */
    private Observable<RxBleConnection> prepareConnectionObservable() {
        return bleDevice
                .establishConnection(false)
                .takeUntil(disconnectTriggerSubject)
                .compose(new ConnectionSharingAdapter());
    }

    void connectionFailureHandler(Throwable throwable) {
        onConnectionFailure(throwable);
    }

    void connectionFinishedHandler() {
        onConnectionFinished();
    }

    void notificationSetUpHandler() {
        notificationHasBeenSetUp();
    }

    void notificationReceivedHandler(byte[] bytes) {
        onNotificationReceived(bytes);
    }

    void notificationSetupFailureHandler(Throwable throwable) {
        onNotificationSetupFailure(throwable);
    }

    /*--------------发送数据----------------------------------------------------------------------*/
    private void write(byte[] bytes) {
        // When the link is down, the bytes are dropped without notice, and the pending step
        // timeout then retries or fails the step.
        if (isConnected()) {
            connectionObservable
                    .flatMap(rxBleConnection -> writeCharacteristic(bytes, rxBleConnection))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                            writeValue -> onWriteComplete(writeValue),
                            throwable -> writeFailureHandler(throwable)
                    );
        }
    }


    void writeFailureHandler(Throwable throwable) {
        onWriteFailure(throwable);
    }

    Observable<byte[]> writeCharacteristic(byte[] bytes, RxBleConnection rxBleConnection) {
        return rxBleConnection.writeCharacteristic(characteristicUuid, bytes);
    }

    void onWriteComplete(byte[] writeValue) {
        onWriteSuccess();
    }

    /*--------------数据回调----------------------------------------------------------------------*/
    private void onWriteSuccess() {
        LogUtils.d(TAG + "onWriteSuccess", "onWriteSuccess");
    }

    private void onWriteFailure(Throwable throwable) {
        LogUtils.d(TAG + "onWriteFailure", "onWriteFailure");
    }

    private void onNotificationSetupFailure(Throwable throwable) {
        LogUtils.d(TAG + "onNotificationReceived", "" + throwable.getMessage());
        disLink();
        if (bleCallBack != null) {
            bleCallBack.onFailed();
        }
    }

    /**
     * Timeout steps: message 0 retries step 1 and arms 1, message 1 fails step 1, message 2
     * retries step 2 and arms 3, message 3 fails step 2, and message 5 fails the whole session.
     * For example, with no step-1 reply, the write at set-up arms 0; 500 ms later, 0 rewrites step
     * 1 and arms 1; and 500 ms after that, 1 reports failure.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0://第一步第一次无返回
                    LogUtils.e("START_BLUETOOTH_SEND_ONE_FIRST", "第一步第一次无返回");
                    if (!blueToothStepOneGet) {
                        Message msg1 = new Message();
                        msg1.what = 1;
                        myHandler.sendMessageDelayed(msg1, BLUETOOTH_GET_DATA_TIME);
                        write(EncrypUtil.getStep1String(macAddress));
                    }
                    break;
                case 1://第一步第二次无返回
                    LogUtils.e("START_BLUETOOTH_SEND_ONE_SECOND", "第一步第二次无返回");
                    disLink();
                    if (bleCallBack != null) {
                        LogUtils.e(TAG, "1");
                        bleCallBack.onFailed();
                    }
                    break;
                case 2://第二步第一次无返回
                    LogUtils.e("START_BLUETOOTH_SEND_TOW_FIRST", "第二步第一次无返回");
                    if (!blueToothStepTwoGet) {
                        Message msg1 = new Message();
                        msg1.what = 3;
                        myHandler.sendMessageDelayed(msg1, BLUETOOTH_GET_DATA_TIME);
                        write(step2);

                    }
                    break;
                case 3://第二步第二次无返回
                    LogUtils.e("START_BLUETOOTH_SEND_TOW_FIRST", "第二步第二次无返回");
                    disLink();
                    if (bleCallBack != null) {
                        LogUtils.e(TAG, "2");
                        bleCallBack.onFailed();
                    }
                    break;
                case 5://链接超时
                    disLink();
                    if (bleCallBack != null) {
                        LogUtils.e(TAG, "3");
                        bleCallBack.onFailed();
                    }
                    break;
            }
        }
    };

    public interface BleCallBack {
        void onSuccess();

        void onFailed();
    }

    //蓝牙数据返回
    private void onNotificationReceived(byte[] bytes) {
        LogUtils.d(TAG + "onNotificationReceived", "" + HexUtil.bytes2HexStr(bytes));
        // The reply length alone picks the step: more than 3 bytes is the step-1 reply, exactly 3
        // bytes is the step-2 reply, and anything shorter is a failure.
        if (bytes.length > 3) {//第一步确认返回
            blueToothStepOneGet = true;
            // The dashes are removed from startDate before counting, so 2016-03-05 becomes
            // 20160305. daysOk only goes to the log, and step2 is built from the reply bytes, key,
            // mobile and startDate.
            int days = EncrypUtil.getGapCount("20150101", startDate.replaceAll("-", ""));
            int daysOk = days + 1;//从0开始
            LogUtils.e(TAG + "sendStepTwo", "days:" + daysOk);
            step2 = EncrypUtil.getStep2String(bytes, key, mobile, startDate);
            // Removing 0 and 1 stops the step-1 retry and failure, and message 2 then guards step
            // 2.
            myHandler.removeMessages(0);
            myHandler.removeMessages(1);
            Message msg1 = new Message();
            msg1.what = 2;
            myHandler.sendMessageDelayed(msg1, BLUETOOTH_GET_DATA_TIME);
            write(step2);
        } else if (bytes.length == 3) {//第二步确认返回
            myHandler.removeMessages(2);
            myHandler.removeMessages(3);
            blueToothStepTwoGet = true;
            // The second byte decides the result: 1 means success, and any other value, such as 0,
            // reports failure.
            int value = bytes[1];
            if (value == 1) {
                LogUtils.e(TAG + "sendStepTwo", "蓝牙开门成功");
                disLink();
                if (bleCallBack != null) {
                    bleCallBack.onSuccess();
                }
            } else {
                LogUtils.e(TAG + "sendStepTwo", "蓝牙开门失败");
                disLink();
                if (bleCallBack != null) {
                    LogUtils.e(TAG, "4");
                    bleCallBack.onFailed();
                }
            }
        } else {
            LogUtils.e(TAG + "sendStepTwo", "蓝牙开门失败");
            disLink();
            if (bleCallBack != null) {
                LogUtils.e(TAG, "5");
                bleCallBack.onFailed();
            }
        }
    }

    /**
     * The found characteristic itself is not used; only the success of its lookup matters.
     */
    void onConnectionEstablished(BluetoothGattCharacteristic rxBleGattCharacteristic) {
        enable();
        Log.i(getClass().getSimpleName(), "Hey, connection has been established!");
    }

    private void onConnectionFinished() {
    }

    private void notificationHasBeenSetUp() {
        // A set-up that arrives after the link dropped arms no step-1 timeout.
        if (!isConnected()) return;
        Log.i(TAG, "Notifications has been set up");
        Message msg1 = new Message();
        msg1.what = 0;
        myHandler.sendMessageDelayed(msg1, BLUETOOTH_GET_DATA_TIME);
        write(EncrypUtil.getStep1String(macAddress));
    }

    private void onConnectionFailure(Throwable throwable) {
        disLink();
        if (bleCallBack != null) {
            LogUtils.e(TAG, "7");
            bleCallBack.onFailed();
        }
        LogUtils.d(TAG + "onConnectionFailure", "Connection error: " + throwable);

    }

    /**
     * doOnNext runs before observeOn, so the step-1 start is moved to the UI thread of mContext,
     * which must be a BaseFragmentActivity.
     */
    void notificationSetUpOnUi(Observable<byte[]> observable) {
        ((BaseFragmentActivity) mContext).runOnUiThread(() -> notificationSetUpHandler());
    }

    Observable<Observable<byte[]>> setupNotification(RxBleConnection rxBleConnection) {
        return rxBleConnection.setupNotification(characteristicUuid);
    }

    Observable<BluetoothGattCharacteristic> getCharacteristicFromServices(RxBleDeviceServices rxBleDeviceServices) {
        return rxBleDeviceServices.getCharacteristic(characteristicUuid);
    }
}
