/*
 * Finds nearby Bluetooth devices and starts the exchange with one of them by address. The
 * constructor registers a receiver that collects each found device into a list. search turns the
 * adapter on and starts discovery, and open then looks up the address in that list and hands the
 * match to a new Bluetooth client. So open only sees devices discovered after search, and destroy
 * unregisters the receiver when the context is done.
 */
package com.selrador.app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙管理类
 */
public class BluetoothManager {

	private String tag = BluetoothManager.class.toString();


	/** 列表数据 */
	private List<BluetoothDevice> deviceList;

	private Context context = null;
	private BluetoothAdapter bluetoothAdapter;
	private BluetoothReceiver receiver;
	private final String lockName ="LK";
	private String message = "000001";

	/** 蓝牙客户端 */
	private Bluetooth client;

	public BluetoothManager(Context context) {

		Toast.makeText(context, "连接成功...", Toast.LENGTH_LONG).show();

		this.context = context;

		// Filled only by the receiver and never cleared, so a device reported twice appears twice.
		deviceList = new ArrayList<BluetoothDevice>();
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		receiver = new BluetoothReceiver();
		context.registerReceiver(receiver, filter);


		Toast.makeText(context, "连接成功:"+deviceList.size(), Toast.LENGTH_LONG).show();

	}

	/** 关闭清理资源 */
	protected void destroy() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException, so this
		// must run only once per constructor.
		context.unregisterReceiver(receiver);
	}



	/**
	 * Matches the address ignoring case and returns on the first match, or false for an empty list
	 * or no match; true means the client's worker thread started, not that the connection worked,
	 * which only toasts report.
	 */
	public boolean open(String mac) {
		Log.d(tag, "开始找蓝牙 open" + mac);
		for (BluetoothDevice device : deviceList) {
			if(device.getAddress().equalsIgnoreCase(mac)){
				Toast.makeText(context, "找到蓝牙:"+mac, Toast.LENGTH_LONG).show();
				Log.d(tag, "找到蓝牙 open" + mac);
				client = new Bluetooth(context,device);
				try {
					client.open(mac);
					return true;
				} catch (Exception e) {
					Log.e("TAG", e.toString());
				}
			}
		}
		return false;
	}

	/**
	 * Turns the adapter on if it is off and starts discovery unless it is already running. enable
	 * is asynchronous, so an adapter that is still turning on starts discovery from the receiver
	 * once it is on. Results arrive through the receiver.
	 */
	public void search(){
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		if (!bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
		}
		if(!bluetoothAdapter.isDiscovering()){
			bluetoothAdapter.startDiscovery();
		}
	}

	private class BluetoothReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (BluetoothDevice.ACTION_FOUND.equals(intent.getAction())) {
				BluetoothDevice device = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				deviceList.add(device);
				Toast.makeText(context, "获取到" + device.getName(), Toast.LENGTH_LONG).show();
			} else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())) {
				// The discovery search asked for starts once the adapter is on.
				if (bluetoothAdapter != null && intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON) {
					bluetoothAdapter.startDiscovery();
				}
				return;
			}
			// Reached only after a found device, since the state-change branch returns and the
			// filter admits just these two actions.
			Toast.makeText(context, "获取到" + deviceList.size()+"个蓝牙", Toast.LENGTH_LONG).show();
		}
	};


}
