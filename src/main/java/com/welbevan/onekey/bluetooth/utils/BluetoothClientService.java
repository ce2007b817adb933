/*
 * Runs as a start-only Android service that finds the Bluetooth device at a configured address and
 * keeps one session with it. onCreate registers two receivers and starts the connection thread.
 * discoveryReceiver watches discovery results, and when a device matches
 * BluetoothTools.BluetoothAddress it broadcasts ACTION_SELECTED_DEVICE carrying that device. The
 * handler then takes over: message 2 brings a socket and starts a BluetoothCommunThread, message 4
 * turns inbound bytes into ACTION_DATA_TO_GAME, and message 3 becomes ACTION_CONNECT_ERROR.
 * controlReceiver accepts outbound data and stop requests from the app, and the static state field
 * records the latest step using the constants declared first.
 */
package com.welbevan.onekey.bluetooth.utils;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.welbevan.onekey.utils.LogUtils;
import com.welbevan.onekey.view.BaseToast;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 客户机服务
 */
public class BluetoothClientService extends Service {

	public static final int STARTSERVICE=0;
	public static final int STARTSEARCH=1;
	public static final int FOUND=2;
	public static final int NOFOUND=3;
	public static final int LINKING=4;
	public static final int LINKED=5;
	private  List<BluetoothDevice> discoveredDevices;
	private final BluetoothAdapter bluetoothAdapter;
	private BluetoothCommunThread communThread;
	private BluetoothClientConnThread connThread;
	/**
	 * Static, so it holds the last step set by whichever instance ran most recently and can be
	 * read without a service reference; it stays -1 until onCreate sets STARTSERVICE.
	 */
	public static int state = -1;
	private boolean deviceFound =false;
	/**
	 * Builds the result by putting each character in front of what came before, so "abc" goes
	 * through "a" and "ba" to "cba"; a null argument throws NullPointerException.
	 */
	public static String reverse(String s) {
		int length = s.length();
		String result = "";
		for (int i = 0; i < length; i++)
			result = s.charAt(i) + result;
		return result;
	}
	public BluetoothClientService() {
		discoveredDevices=new  ArrayList<BluetoothDevice>();
		this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		LogUtils.e("链接服务","开启");
		state = STARTSERVICE;
		// 监听查找事件现状
		IntentFilter intent = new IntentFilter();
		intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);// 搜索开始
		intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);// 搜索结束
		intent.addAction(BluetoothDevice.ACTION_FOUND);
		intent.addAction("ACTION_NOT_FOUND_DEVICE");

		// 注册广播接收外部动作
		IntentFilter controls = new IntentFilter();
		// 选中设备
		controls.addAction("ACTION_SELECTED_DEVICE");
		// 停止服务
		controls.addAction("ACTION_STOP_SERVICE");
		// 向设备发送数据
		controls.addAction("ACTION_DATA_TO_SERVICE");

		registerAppReceiver(discoveryReceiver, intent);
		registerAppReceiver(controlReceiver, controls);
		// 启动客户机连接线程
		connThread = new BluetoothClientConnThread(handler);
		connThread.start();

		super.onCreate();
	}

	@Override
	public void onDestroy() {
		// 关闭会话线程
		if (communThread != null)
			communThread.isRun = false;
		// Closing the socket also ends a session thread blocked in read.
		try {
			if (connThread.socket != null) connThread.socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		LogUtils.e("blueToothservise","onDestroy");
		this.unregisterReceiver(controlReceiver);
		this.unregisterReceiver(discoveryReceiver);
		super.onDestroy();
	}

	public BluetoothCommunThread getBluetoothCommunThread(){
		return this.communThread;
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the receiver is registered as not exported, so other apps' broadcasts cannot
		// reach it; older releases use the two-argument overload.
		if (Build.VERSION.SDK_INT >= 33) {
			this.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			this.registerReceiver(receiver, filter);
		}
	}
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
		private BroadcastReceiver controlReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String str = intent.getAction();
			// This service's own ACTION_SELECTED_DEVICE broadcasts from discoveryReceiver also
			// match here, so each one moves state to LINKING.
			if ("ACTION_SELECTED_DEVICE".equals(str)) {
				state=LINKING;
			} else if ("ACTION_STOP_SERVICE".equals(str)) {
				if (communThread != null) {
					communThread.isRun = false;
				}
				try {
					// Closing the socket ends the session; stopSelf then leads to onDestroy, which
					// unregisters both receivers.
					connThread.socket.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				BluetoothClientService.this.stopSelf();
			} else if ("ACTION_DATA_TO_SERVICE".equals(str)) {
				// The DATA extra must be a TransmitBean because writeObject casts it; data that
				// arrives before a session exists is dropped.
				Object obj = intent.getSerializableExtra("DATA");
				if (communThread != null)
					communThread.writeObject(obj);
			}
		}
	};

		private BroadcastReceiver discoveryReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				state=STARTSEARCH;
				// This broadcast has no DEVICE extra, and discovery is handed to
				// BluetoothTools.stopDiscovery straight after it.
				Intent newi=new Intent("ACTION_SELECTED_DEVICE");
				newi.setPackage(BluetoothClientService.this.getPackageName());
				BluetoothClientService.this.sendBroadcast(newi);
				BluetoothTools.stopDiscovery();
				Log.e("BluetoothClientService", "start search");
			} else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				state = FOUND;
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				String address = device.getAddress();
				Log.e("BluetoothClientService", device.getName()+"address："+address);

				// Only the device whose address equals BluetoothTools.BluetoothAddress is acted
				// on; any other device found only sets state to FOUND and is logged.
				if (address.equals(BluetoothTools.BluetoothAddress)) {
					// Once set, deviceFound suppresses the not-found broadcast for the rest of this
					// service instance.
					deviceFound=true;
					Log.e("BluetoothClientService", "find name"+device.getName());
					BluetoothClientService.this.bluetoothAdapter.cancelDiscovery();
					BaseToast.showToast(BluetoothClientService.this.getBaseContext(),"找到地址：" + address+"的蓝牙，连接中");
					// The DEVICE extra carries the matched device to receivers of
					// ACTION_SELECTED_DEVICE in this package.
					Intent newi=new Intent("ACTION_SELECTED_DEVICE");
					newi.putExtra("DEVICE",device);
					newi.setPackage(BluetoothClientService.this.getPackageName());

					BluetoothClientService.this.sendBroadcast(newi);
					BluetoothTools.stopDiscovery();
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				//搜索结束
			}else if("ACTION_NOT_FOUND_DEVICE".equals(action)){
				Log.e("this bluetooth address","ACTION_NOT_FOUND_SERVER");
				BluetoothClientService.this.bluetoothAdapter.cancelDiscovery();
				state=NOFOUND;
				BluetoothTools.stopDiscovery();
				// Once the target has been matched, the not-found broadcast is suppressed, but
				// state still becomes NOFOUND.
				if(!deviceFound) {
					Intent newi = new Intent("ACTION_NOT_FOUND_DEVICE");
					newi.setPackage(BluetoothClientService.this.getPackageName());
					BluetoothClientService.this.sendBroadcast(newi);
				}
			}
		}
	};

		/**
		 * Created with the no-argument constructor, so it dispatches on the looper of the thread
		 * that builds the service; codes 3 and 4 match those BluetoothCommunThread sends.
		 */
		Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: {// 客户机向服务器发起连接处理结果
				BluetoothSocket socket = (BluetoothSocket) msg.obj;
				// 初始化会话线程
				bluetoothAdapter.cancelDiscovery();//关闭搜索蓝牙的线程
				communThread = new BluetoothCommunThread(handler, socket);
				communThread.start();
				state=LINKED;
				Intent newi=new Intent("ACTION_CONNECT_SUCCESS");
				newi.setPackage(BluetoothClientService.this.getPackageName());
				BluetoothClientService.this.sendBroadcast(newi);
				break;
			}
			case 4: {// 获得服务器发转向游戏

				Intent newi=new Intent("ACTION_DATA_TO_GAME");
				// msg.obj is the byte array copied in BluetoothCommunThread.run; arrays are
				// Serializable, so the cast holds.
				newi.putExtra("DATA",(Serializable) msg.obj);
				newi.setPackage(BluetoothClientService.this.getPackageName());
				BluetoothClientService.this.sendBroadcast(newi);
				break;
			}
			case 3: {// 连接出错
				Intent newi=new Intent("ACTION_CONNECT_ERROR");
				newi.setPackage(BluetoothClientService.this.getPackageName());
				BluetoothClientService.this.sendBroadcast(newi);
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

}
