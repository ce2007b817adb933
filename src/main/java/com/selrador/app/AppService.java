/*
 * Service contract for the client: register, then log in by phone and password or by session id,
 * then use the session id to fetch locks, notices and ads or to open a door remotely. Each call
 * returns an AppResult, paired with data where it has any.
 */
package com.selrador.app;

import java.util.List;

/** 魔门服务定义*/
public interface AppService {

	/**
	 * Description:注册</br>
	 *
	 * @param phone 手机</br>
	 * @param phoneInfo 员工的phone_id信息</br>
	 **/
	AppResult register(String phone, PhoneInfo phoneInfo);

	/**
	 * Description:登录</br>
	 *
	 * @param phone 电话号码</br>
	 * @param password 登录密码</br>
	 * @param phoneInfo 手机信息</br>
	 **/
	Pair<AppResult, AppUserInfo> login(String phone, String password, PhoneInfo phoneInfo);

	Pair<AppResult, AppUserInfo> loginBySessionId(String sessionId, PhoneInfo phoneInfo);

	/**
	 * Description:获取员工小区信息</br>
	 **/
	Pair<AppResult, List<AppLockInfo>> getLockInfos(String sessionId);

	/**
	 * Description:获取社区公告信息</br>
	 **/
	Pair<AppResult, DataPage<AppNoticeInfo>> getNoticeInfos(String sessionId, int page, int pageSize);

	/**
	 * This overload adds a filter string; the three-argument form takes none.
	 */
	Pair<AppResult, DataPage<AppNoticeInfo>> getNoticeInfos(String sessionId, int page, int pageSize, String filter);

	AppResult changePasswd(String oldPasswd, String newPasswd);

	Pair<AppResult, List<AppAdInfo>> getAdInfos(final String sessionId, final int filter);

	AppResult openRemoteDoor(String sessionId, String password);
}
