/*
 * Adds the target lock address to Bluetooth's static members; the private constructor keeps the
 * class from being instantiated.
 */
package com.welbevan.onekey.bluetooth.utils;

import com.selrador.app.bluetooth.Bluetooth;

/**
 * 蓝牙工具类。PRIVATE_UUID、openBluetooth、closeBluetooth、getBlueToothState、stopDiscovery
 * 就是 Bluetooth 的静态成员，经由这里调用，不再另写一份。
 */
public class BluetoothTools extends Bluetooth {

	/** 要连接的锁的蓝牙地址，启动 BluetoothClientService 前设置 */
	public static String BluetoothAddress;

	private BluetoothTools() {
		super(null, null);
	}
}
