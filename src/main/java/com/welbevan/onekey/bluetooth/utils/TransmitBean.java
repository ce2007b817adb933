/*
 * Carries one raw byte message to the service; the setter stores the given array itself, not a
 * copy.
 */
package com.welbevan.onekey.bluetooth.utils;

import java.io.Serializable;

/**
 * 发给服务的数据（ACTION_DATA_TO_SERVICE 的 DATA）
 */
public class TransmitBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private byte[] msg;

	public byte[] getMsg() {
		return msg;
	}

	public void setMsg(byte[] msg) {
		this.msg = msg;
	}
}
