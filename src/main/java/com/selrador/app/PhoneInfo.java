/*
 * Holds identifiers and version numbers for one device as a plain serializable bean, with a getter
 * and setter for each value and a toString that joins all eight for logging or display.
 */
package com.selrador.app;

import java.io.Serializable;

/**
 * 连接信息
 *
 */
public class PhoneInfo implements Serializable{

	public PhoneInfo(){

	}

	/**
	 * Each string starts as the empty string, so a getter returns "" rather than null until its
	 * setter runs; a setter stores null unchanged if given one.
	 */
	private String deviceId = "", simSerialNumber = "", androidId = "", imei = "",
			mac = "", model = "";
	// APK版本
	private int apkVersion;
	// android 操作系统版本
	private int osVersion;

	public String getAndroidId() {
		return androidId;
	}

	public int getApkVersion() {
		return apkVersion;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getImei() {
		return imei;
	}

	public String getMac() {
		return mac;
	}

	public String getModel() {
		return model;
	}

	public int getOsVersion() {
		return osVersion;
	}

	public String getSimSerialNumber() {
		return simSerialNumber;
	}

	public void setAndroidId(String androidId) {
		this.androidId = androidId;
	}

	public void setApkVersion(int apkVersion) {
		this.apkVersion = apkVersion;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public void setOsVersion(int osVersion) {
		this.osVersion = osVersion;
	}

	public void setSimSerialNumber(String simSerialNumber) {
		this.simSerialNumber = simSerialNumber;
	}

	@Override
	public String toString() {
		// Strings print as stored, so a field never set appears empty, as in "imei=, ".
		return "PhoneInfo [deviceId=" + deviceId + ", simSerialNumber="
				+ simSerialNumber + ", androidId=" + androidId + ", imei="
				+ imei + ", mac=" + mac + ", model=" + model + ", apkVersion="
				+ apkVersion + ", osVersion=" + osVersion + "]";
	}

}
