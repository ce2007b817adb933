/*
 * Each public method only picks the remote name, the Gson target type and its arguments, then
 * hands them to post, which opens the connection, writes the body and parses the answer. No method
 * throws on a network or parse failure. Callers always get a value whose AppResult is ERROR and
 * carries a description. serverUrl is static and read on every call, so assigning it redirects the
 * very next request.
 */
package com.selrador.app;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * 服务访问客户端: each call is a POST to serverUrl/方法名 whose body is the JSON array of its
 * arguments; the answer is the JSON of the return value.
 */
public class AppServiceClient implements AppService {
	/** 服务器地址*/
	public static String serverUrl = System.getProperty("onekey.server", "http://localhost:8090");

	/**
	 * One shared client; its Gson instance is reused by every request.
	 */
	private static final AppServiceClient INSTANCE = new AppServiceClient();
	private final Gson gson = new Gson();

	/**
	 * Every call returns the same instance, built when the class loads.
	 */
	public static AppServiceClient getInstance(final boolean flag) {
		return INSTANCE;
	}

	@Override
	public AppResult register(final String phone, final PhoneInfo phoneInfo) {
		return post("register", AppResult.class, phone, phoneInfo);
	}

	@Override
	public Pair<AppResult, AppUserInfo> login(final String phone, final String password, final PhoneInfo phoneInfo) {
		// The anonymous TypeToken subclass keeps the full generic type, so Gson fills first as
		// AppResult and second as AppUserInfo rather than as plain maps.
		return post("login", new TypeToken<Pair<AppResult, AppUserInfo>>() {}.getType(), phone, password, phoneInfo);
	}

	@Override
	public Pair<AppResult, AppUserInfo> loginBySessionId(final String sessionId, final PhoneInfo phoneInfo) {
		return post("loginBySessionId", new TypeToken<Pair<AppResult, AppUserInfo>>() {}.getType(), sessionId, phoneInfo);
	}

	@Override
	public Pair<AppResult, List<AppLockInfo>> getLockInfos(final String sessionId) {
		return post("getLockInfos", new TypeToken<Pair<AppResult, List<AppLockInfo>>>() {}.getType(), sessionId);
	}

	@Override
	public Pair<AppResult, DataPage<AppNoticeInfo>> getNoticeInfos(final String sessionId, final int page, final int pageSize) {
		// page and pageSize are boxed by the varargs and sent as JSON numbers, e.g. [sid, 1, 10].
		return post("getNoticeInfos", new TypeToken<Pair<AppResult, DataPage<AppNoticeInfo>>>() {}.getType(), sessionId, page, pageSize);
	}

	@Override
	public Pair<AppResult, DataPage<AppNoticeInfo>> getNoticeInfos(final String sessionId, final int page, final int pageSize, final String filter) {
		// Both getNoticeInfos overloads post to the same name; on the wire they differ only in the
		// array length, three elements without the filter and four with it.
		return post("getNoticeInfos", new TypeToken<Pair<AppResult, DataPage<AppNoticeInfo>>>() {}.getType(), sessionId, page, pageSize, filter);
	}

	@Override
	public AppResult changePasswd(final String oldPasswd, final String newPasswd) {
		return post("changePasswd", AppResult.class, oldPasswd, newPasswd);
	}

	@Override
	public Pair<AppResult, List<AppAdInfo>> getAdInfos(final String sessionId, final int filter) {
		return post("getAdInfos", new TypeToken<Pair<AppResult, List<AppAdInfo>>>() {}.getType(), sessionId, filter);
	}

	@Override
	public AppResult openRemoteDoor(final String sessionId, final String password) {
		return post("openRemoteDoor", AppResult.class, sessionId, password);
	}

	/** 发送请求; 连不上或应答无法解析时返回 ERROR 结果(AppResult 或 first 为它的 Pair)*/
	@SuppressWarnings("unchecked")
	private <T> T post(final String method, final Type type, final Object... args) {
		// The error result is built before any I/O, so both failure paths below only need to set
		// its description.
		final AppResult error = new AppResult();
		error.setResult(AppResult.ERROR);
		try {
			final HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + "/" + method).openConnection();
			// Connecting and reading each wait at most 10000 ms; a timeout throws and lands in the
			// catch below.
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			conn.setRequestMethod("POST");
			// setDoOutput(true) must come before getOutputStream, or no request body can be sent.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				// args is serialized as one array, so login(phone, password, info) sends phone,
				// password and the PhoneInfo object in parameter order.
				out.write(gson.toJson(args).getBytes("UTF-8"));
			}
			// For an HTTP error status getInputStream throws IOException, so a server-side failure
			// is reported like a connection failure.
			try (Reader in = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
				final T data = gson.fromJson(in, type);
				// An empty body makes Gson return null, and a Pair without first would give
				// callers no status to check, so both fall through to the invalid-answer
				// description.
				if (data != null && !(data instanceof Pair && ((Pair<?, ?>) data).first == null)) {
					return data;
				}
			}
			error.setDesc("服务器应答无效");
		} catch (Exception e) {
			error.setDesc("连接服务器失败: " + e.getMessage());
		}
		// The shape of the error follows the requested type: AppResult.class gets the bare result,
		// and every other type used here is a Pair, which gets (error, null); the unchecked cast
		// relies on that.
		return (T) (type == AppResult.class ? error : new Pair<AppResult, Object>(error, null));
	}
}
