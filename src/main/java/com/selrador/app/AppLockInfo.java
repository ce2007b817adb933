/*
 * Serializable record of one lock a user may open: its id, two Bluetooth MAC addresses, the door
 * name, a hardware version, the Bluetooth passwords, a validity window held as date strings,
 * contact numbers and a four-level location. Each accessor stores or returns its field unchanged,
 * and toString prints every field.
 */
package com.selrador.app;

import java.io.Serializable;
import java.util.List;

/** 开门门锁信息*/
public class AppLockInfo implements Serializable {
	/**
	 * Unlike the dates and location names, the id, MACs, door name and phone numbers have no
	 * initial value and read as null until they are set.
	 */
	private String lockId; //门锁Id
	private String blueMac; // 蓝牙Mac地址
	private String blueBleMac; // 蓝牙BLE Mac地址
	private String doorName; // 门名
	/**
	 * This is a primitive, so it reads 0 until setVersion is called.
	 */
	private int version;// 门锁硬件版本号
	/**
	 * Null until setBluePwds is called, after which it holds the caller's list reference.
	 */
	private List<String> bluePwds; // 蓝牙开门口令
	/**
	 * Both dates start as the placeholder "0000-00-00" rather than null, so their getters return a
	 * string in the yyyy-MM-dd shape unless a setter stores null or another value.
	 */
	private String expFromDate = "0000-00-00"; // 开始时间
	private String expToDate = "0000-00-00"; // 结束时间格式为(yyyy-MM-dd)
	private String alarmTel; // 业主的联系电话
	private String customServiceTel; // 客服电话
	/**
	 * The four location names start empty, not null, so they can be concatenated or compared
	 * without a null check unless a setter stores null.
	 */
	private String cityName = "";
	private String districtName = "";
	private String townName = "";
	private String villageName = "";

	public String getAlarmTel() {
		return alarmTel;
	}

	public String getBlueBleMac() {
		return blueBleMac;
	}

	public String getBlueMac() {
		return blueMac;
	}

	public List<String> getBluePwds() {
		return bluePwds;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCustomServiceTel() {
		return customServiceTel;
	}

	public String getDistrictName() {
		return districtName;
	}

	public String getDoorName() {
		return doorName;
	}

	public String getExpFromDate() {
		return expFromDate;
	}

	public String getExpToDate() {
		return expToDate;
	}

	public String getLockId() {
		return lockId;
	}

	public String getTownName() {
		return townName;
	}

	public int getVersion() {
		return version;
	}

	public String getVillageName() {
		return villageName;
	}

	public void setAlarmTel(final String alarmTel) {
		this.alarmTel = alarmTel;
	}

	public void setBlueBleMac(final String blueBleMac) {
		this.blueBleMac = blueBleMac;
	}

	public void setBlueMac(final String blueMac) {
		this.blueMac = blueMac;
	}

	public void setBluePwds(final List<String> bluePwds) {
		this.bluePwds = bluePwds;
	}

	public void setCityName(final String cityName) {
		this.cityName = cityName;
	}

	public void setCustomServiceTel(final String customServiceTel) {
		this.customServiceTel = customServiceTel;
	}

	public void setDistrictName(final String districtName) {
		this.districtName = districtName;
	}

	public void setDoorName(final String doorName) {
		this.doorName = doorName;
	}

	public void setExpFromDate(final String expFromDate) {
		this.expFromDate = expFromDate;
	}

	public void setExpToDate(final String expToDate) {
		this.expToDate = expToDate;
	}

	public void setLockId(final String lockId) {
		this.lockId = lockId;
	}

	public void setTownName(final String townName) {
		this.townName = townName;
	}

	public void setVersion(final int version) {
		this.version = version;
	}

	public void setVillageName(final String villageName) {
		this.villageName = villageName;
	}

	@Override
	public String toString() {
		return "AppLockInfo [lockId=" + lockId + ", blueMac=" + blueMac + ", blueBleMac=" + blueBleMac + ", doorName=" + doorName
				+ ", version=" + version + ", bluePwds=" + bluePwds + ", expFromDate=" + expFromDate + ", expToDate=" + expToDate
				+ ", alarmTel=" + alarmTel + ", customServiceTel=" + customServiceTel + ", cityName=" + cityName + ", districtName="
				+ districtName + ", townName=" + townName + ", villageName=" + villageName + "]";
	}
}
