/*
 * Serializable holder for one advertisement: an id, a title, a list of picture URLs and the URL to
 * open on click, with plain accessors and a toString that prints all four.
 */
package com.selrador.app;

import java.io.Serializable;
import java.util.List;

/** 广告信息*/
public class AppAdInfo implements Serializable {
	/** 广告所在位置定义*/
	public static int POSITION_INDEX = 1, POSITION_COMMUNITY = 2;

	private String adId;// 广告Id
	private String title; // 标题
	private List<String> picUrls; // 图片地址s
	private String clickUrl; // 点击跳转地址

	public String getAdId() {
		return adId;
	}

	public String getClickUrl() {
		return clickUrl;
	}

	public List<String> getPicUrls() {
		return picUrls;
	}

	public String getTitle() {
		return title;
	}

	public void setAdId(final String adId) {
		this.adId = adId;
	}

	public void setClickUrl(final String clickUrl) {
		this.clickUrl = clickUrl;
	}

	/**
	 * Keeps the caller's list reference rather than a copy, so later changes to that list show
	 * through getPicUrls.
	 */
	public void setPicUrls(final List<String> picUrls) {
		this.picUrls = picUrls;
	}

	public void setTitle(final String title) {
		this.title = title;
	}

	@Override
	public String toString() {
		return "AppAdInfo [adId=" + adId + ", title=" + title + ", picUrls=" + picUrls + ", clickUrl=" + clickUrl + "]";
	}

}
