/*
 * Serializable picture entry of a notice holding a name, a full-size URL and a small URL, all
 * starting empty rather than null.
 */
package com.selrador.app;

import java.io.Serializable;

/** 社区公告图片*/
public class AppNoticePicInfo implements Serializable {
	/**
	 * The prefix is only a constant here; smallPicUrl is stored exactly as it is passed to its
	 * setter.
	 */
	public static final String SMALL_PIC_PREFIX = "s_";

	private String name = "";
	private String smallPicUrl = "";
	private String picUrl = "";

	public String getName() {
		return name;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getSmallPicUrl() {
		return smallPicUrl;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public void setPicUrl(final String picUrl) {
		this.picUrl = picUrl;
	}

	public void setSmallPicUrl(final String smallPicUrl) {
		this.smallPicUrl = smallPicUrl;
	}

	@Override
	public String toString() {
		return "AppNoticePicInfo [name=" + name + ", smallPicUrl=" + smallPicUrl + ", picUrl=" + picUrl + "]";
	}

}
