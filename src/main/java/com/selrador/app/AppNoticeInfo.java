/*
 * Serializable community notice holding an id, a title, the body text, attached pictures, a
 * creation time string and the city, district, town and village it was created for. Status and
 * filter constants sit beside the fields. Every accessor stores or returns its field unchanged,
 * and toString prints all of them.
 */
package com.selrador.app;

import java.io.Serializable;
import java.util.List;

/** 社区公告*/
public class AppNoticeInfo implements Serializable {

	/** 公告状态 状态 */
	public static final int STATUS_NORMAL = 0;

	public static final int STATUS_DEL = -1;

	/*
	 * 公告的分布情况（供筛选之用）
	 */
	public static final String FILTER_ALL = "all";
	/**
	 * Each of these four filter values matches the name of one of the location fields declared
	 * below.
	 */
	public static final String FILTER_CITY = "city";
	public static final String FILTER_DISTRICT = "district";
	public static final String FILTER_TOWN = "town";
	public static final String FILTER_VILLAGE = "village";

	/**
	 * A fixed serialVersionUID keeps serialized notices readable as long as the fields stay
	 * compatible; changing it makes previously serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -8867243036103123154L;

	private long noticeInfoId;// 社区公告 Id
	private String title = ""; // 标题

	/**
	 * Null until set, unlike the string fields, which all start empty.
	 */
	private List<AppNoticePicInfo> appNoticePicInfos; // 图片信息
	/**
	 * The placeholder keeps the yyyy-MM-dd HH:mm:ss shape, so getCreateTime returns a string even
	 * when no time was set.
	 */
	private String createTime = "0000-00-00 00:00:00";// 创建时间 yyyy-MM-dd HH:mm:ss
	// 创建时的公告分布情况
	private String cityName = "";
	private String districtName = "";
	private String townName = "";
	private String villageName = "";

	private String content = "";

	public List<AppNoticePicInfo> getAppNoticePicInfos() {
		return appNoticePicInfos;
	}

	public String getCityName() {
		return cityName;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getDistrictName() {
		return districtName;
	}

	public long getNoticeInfoId() {
		return noticeInfoId;
	}

	public String getTitle() {
		return title;
	}

	public String getTownName() {
		return townName;
	}

	public String getVillageName() {
		return villageName;
	}

	public void setAppNoticePicInfos(final List<AppNoticePicInfo> appNoticePicInfos) {
		this.appNoticePicInfos = appNoticePicInfos;
	}

	public void setCityName(final String cityName) {
		this.cityName = cityName;
	}

	public void setContent(final String content) {
		this.content = content;
	}

	public void setCreateTime(final String createTime) {
		this.createTime = createTime;
	}

	public void setDistrictName(final String districtName) {
		this.districtName = districtName;
	}

	public void setNoticeInfoId(final long noticeInfoId) {
		this.noticeInfoId = noticeInfoId;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	public void setTownName(final String townName) {
		this.townName = townName;
	}

	public void setVillageName(final String villageName) {
		this.villageName = villageName;
	}

	@Override
	public String toString() {
		return "AppNoticeInfo [noticeInfoId=" + noticeInfoId + ", title=" + title + ", content=" + content + ", appNoticePicInfos=" + appNoticePicInfos
				+ ", createTime=" + createTime + ", cityName=" + cityName + ", districtName=" + districtName + ", townName=" + townName + ", villageName="
				+ villageName + "]";
	}
}
