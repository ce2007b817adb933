/*
 * Outcome of one service call: an int code and a description, defaulting to OK with empty text.
 * Shared codes sit at the top, and per-operation codes sit in nested interfaces. isOK and
 * isNotLogin compare the stored code with OK and with LOGIN_NOTLOGIN.
 */
package com.selrador.app;

/** 访问结果*/
public class AppResult {
	/** 错误定义*/
	public static final int OK = 0;
	// 数据库错误
	public static final int DB_ERROR = -1;
	/**
	 * Shared failures are negative, NOT_EXIST through BUSY are small positives, and the
	 * per-operation codes start at 100, so no two constants here share a value.
	 */
	public static final int ERROR = -2; // 其他错误
	public static final int CMD_ERROR = -3; // 命令参数错误
	// 不存在，已存在
	public static final int NOT_EXIST = 1, EXIST = 2;
	// 参数错误，格式错误
	public static final int REQIRED = 3, FORMAT = 4;
	public static final int ILLEGAL = 5; // 注册时非法员工
	public static final int BUSY = 6; // 正忙
	/** 未登录错误*/
	public static final int LOGIN_NOTLOGIN = 403; // 未登录
	/** 注册错误定义*/
	public interface Register {
		int ERROR_USER_EXIST = 121;
		int ERROR_SMS_VERIFICATION = 122;
	}
	/** 登录错误定义*/
	public interface Login {
		int ERROR_AUTH = 100; // 用户名或密码错误
	}

	/** 通过会话Id登录错误定义*/
	public interface LoginBySessionId {
		int ERROR_SESSIONID = 111; // 会话Id错误
	}

	public interface OpenRemoteDoor {
		int KEY_ILLEGAL = 131; // 网关密钥错
	}

	private int result = OK; // 结果
	private String desc = ""; // 描述

	public String getDesc() {
		return desc;
	}

	public int getResult() {
		return result;
	}

	public boolean isNotLogin() {
		return result == LOGIN_NOTLOGIN;
	}

	public boolean isOK() {
		return result == OK;
	}

	public void setDesc(final String desc) {
		this.desc = desc;
	}

	public void setResult(final int result) {
		this.result = result;
	}

	@Override
	public String toString() {
		return "Result [result=" + result + ", desc=" + desc + "]";
	}
}
