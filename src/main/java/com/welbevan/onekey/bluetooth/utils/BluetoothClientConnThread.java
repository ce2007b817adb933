/*
 * Opens an RFCOMM connection to BluetoothTools.BluetoothAddress on its own thread and reports the
 * outcome to the handler. Any failure is caught, including a bad or unset address, and sends
 * message 3.
 */
package com.welbevan.onekey.bluetooth.utils;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

/**
 * 客户机连接线程：连接 BluetoothTools.BluetoothAddress 上的设备，
 * 成功发消息 2（obj 为 socket），失败发消息 3
 */
public class BluetoothClientConnThread extends Thread {
	private Handler serviceHandler;
	/** 客户机的 socket，连接前保存，停止服务时关闭 */
	public static BluetoothSocket socket;

	public BluetoothClientConnThread(Handler handler) {
		this.serviceHandler = handler;
	}

	@Override
	public void run() {
		try {
			BluetoothDevice device = BluetoothAdapter.getDefaultAdapter()
					.getRemoteDevice(BluetoothTools.BluetoothAddress);
			socket = device.createRfcommSocketToServiceRecord(BluetoothTools.PRIVATE_UUID);
			socket.connect();
		} catch (Exception e) {
			e.printStackTrace();
			// 3: 连接出错
			serviceHandler.obtainMessage(3).sendToTarget();
			// Returning here keeps the success message from following a failure.
			return;
		}
		// 2: 连接成功
		serviceHandler.obtainMessage(2, socket).sendToTarget();
	}
}
