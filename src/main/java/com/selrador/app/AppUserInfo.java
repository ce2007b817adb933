/*
 * Holds the user a login answer returns: the session id that later calls pass back, and the phone
 * number, both filled by Gson from the answer's fields.
 */
package com.selrador.app;

import java.io.Serializable;

/** 登录用户信息*/
public class AppUserInfo implements Serializable {
	private String sessionId; // 会话Id
	private String mobile; // 手机号

	public String getMobile() {
		return mobile;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setMobile(final String mobile) {
		this.mobile = mobile;
	}

	public void setSessionId(final String sessionId) {
		this.sessionId = sessionId;
	}

	@Override
	public String toString() {
		return "AppUserInfo [sessionId=" + sessionId + ", mobile=" + mobile + "]";
	}
}
