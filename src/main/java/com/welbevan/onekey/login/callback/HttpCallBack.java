/*
 * Receives a request's result as a plain Object, which the receiver has to cast to the type that
 * request produces.
 */
package com.welbevan.onekey.login.callback;

public interface HttpCallBack {
	public void loginCallBack(Object data);
}
