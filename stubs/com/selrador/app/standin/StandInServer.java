/*
 * Serves the app's AppService calls from one HttpServer bound to the loopback address. start must
 * run first: it loads the data, rewrites every ad and notice picture path to this server's URL,
 * and sorts notices newest first. Requests are dispatched by reflection to the method whose name
 * and argument count match, and any exception becomes a 500 carrying its text. Calls must go in
 * order: register, then login with that code or a password set by changePasswd, then the session
 * calls. login maps a random session id to the phone, and every later call finds that phone's
 * locks through it. Notice pages count from 1.
 */
package com.selrador.app.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.selrador.app.AppAdInfo;
import com.selrador.app.AppLockInfo;
import com.selrador.app.AppNoticeInfo;
import com.selrador.app.AppNoticePicInfo;
import com.selrador.app.AppResult;
import com.selrador.app.AppService;
import com.selrador.app.AppUserInfo;
import com.selrador.app.DataPage;
import com.selrador.app.Pair;
import com.selrador.app.PhoneInfo;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * A stand-in for the community server, its SMS gateway and its door gateway, which can't be had:
 * not the real thing. It answers AppService calls (POST /methodName, body the JSON array of the
 * arguments, answer the JSON of the return value) from in-memory state loaded from
 * /standin-data.json; the SMS it would send and the doors it would open are printed. Any GET
 * answers a small placeholder PNG (the pictures of ads and notices).
 */
public class StandInServer implements AppService {

	/** The data file: locks by phone, notices, ads by position; picture URLs are paths here. */
	private static class Data {
		Map<String, List<AppLockInfo>> users;
		List<AppNoticeInfo> notices;
		Map<Integer, List<AppAdInfo>> ads;
	}

	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final Map<String, String> codes = Collections.synchronizedMap(new HashMap<String, String>()); // phone -> last SMS code
	private final Map<String, String> passwords = Collections.synchronizedMap(new HashMap<String, String>()); // phone -> password
	private final Map<String, String> sessions = Collections.synchronizedMap(new HashMap<String, String>()); // sessionId -> phone
	private final List<String> opened = Collections.synchronizedList(new ArrayList<String>());
	private Data data;
	private byte[] png;
	private HttpServer server;

	public static StandInServer start(final int port) throws IOException {
		final StandInServer s = new StandInServer();
		try (Reader in = new InputStreamReader(StandInServer.class.getResourceAsStream("/standin-data.json"), StandardCharsets.UTF_8)) {
			s.data = s.gson.fromJson(in, Data.class);
		}
		s.png = readAll(StandInServer.class.getResourceAsStream("/standin-pic.png"));
		s.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		s.server.createContext("/", s::handle);
		s.server.start();
		// the pictures point at this server
		final String base = "http://localhost:" + s.getPort();
		for (final List<AppAdInfo> ads : s.data.ads.values()) {
			for (final AppAdInfo ad : ads) {
				final List<String> urls = new ArrayList<>();
				for (final String url : ad.getPicUrls()) {
					urls.add(base + url);
				}
				ad.setPicUrls(urls);
			}
		}
		Collections.sort(s.data.notices, (a, b) -> b.getCreateTime().compareTo(a.getCreateTime()));
		for (final AppNoticeInfo notice : s.data.notices) {
			for (final AppNoticePicInfo pic : notice.getAppNoticePicInfos()) {
				pic.setPicUrl(base + pic.getPicUrl());
			}
		}
		return s;
	}

	public static void main(final String[] args) throws IOException {
		final StandInServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("Stand-in server at http://localhost:" + s.getPort());
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** The SMS code last sent to that phone. */
	public String lastCode(final String phone) {
		return codes.get(phone);
	}

	/** Lock ids opened remotely, in order. */
	public List<String> openedLocks() {
		return new ArrayList<>(opened);
	}

	private static byte[] readAll(final InputStream in) throws IOException {
		try (InputStream i = in) {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buf = new byte[4096];
			for (int n; (n = i.read(buf)) > 0; ) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		}
	}

	/** POST /name: the AppService method of that name and argument count; GET: the picture. */
	private void handle(final HttpExchange ex) throws IOException {
		int status = 200;
		byte[] body;
		try {
			if ("GET".equals(ex.getRequestMethod())) {
				ex.getResponseHeaders().set("Content-Type", "image/png");
				body = png;
			} else {
				final String name = ex.getRequestURI().getPath().substring(1);
				final JsonArray args = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonArray();
				Method method = null;
				for (final Method m : AppService.class.getMethods()) {
					if (m.getName().equals(name) && m.getParameterCount() == args.size()) {
						method = m;
					}
				}
				final Type[] types = method.getGenericParameterTypes();
				final Object[] values = new Object[types.length];
				for (int i = 0; i < types.length; i++) {
					values[i] = gson.fromJson(args.get(i), types[i]);
				}
				ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
				body = gson.toJson(method.invoke(this, values)).getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			status = 500;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		ex.sendResponseHeaders(status, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static AppResult result(final int code, final String desc) {
		final AppResult r = new AppResult();
		r.setResult(code);
		r.setDesc(desc);
		return r;
	}

	private List<AppLockInfo> locksOf(final String phone) {
		final List<AppLockInfo> locks = data.users.get(phone);
		return locks == null ? new ArrayList<AppLockInfo>() : locks;
	}

	private static <S> Pair<AppResult, S> notLogin() {
		return new Pair<>(result(AppResult.LOGIN_NOTLOGIN, "未登录"), null);
	}

	@Override
	public AppResult register(final String phone, final PhoneInfo phoneInfo) {
		if (phone == null || phone.isEmpty()) {
			return result(AppResult.REQIRED, "手机号不能为空");
		}
		final String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		System.out.println("SMS to " + phone + ": " + code);
		return result(AppResult.OK, "验证码已发送");
	}

	@Override
	public Pair<AppResult, AppUserInfo> login(final String phone, final String password, final PhoneInfo phoneInfo) {
		if (password == null || !(password.equals(codes.get(phone)) || password.equals(passwords.get(phone)))) {
			return new Pair<>(result(AppResult.Login.ERROR_AUTH, "验证码错误"), null);
		}
		final String sessionId = UUID.randomUUID().toString();
		sessions.put(sessionId, phone);
		return loginBySessionId(sessionId, phoneInfo);
	}

	@Override
	public Pair<AppResult, AppUserInfo> loginBySessionId(final String sessionId, final PhoneInfo phoneInfo) {
		final String phone = sessions.get(sessionId);
		if (phone == null) {
			return new Pair<>(result(AppResult.LoginBySessionId.ERROR_SESSIONID, "会话已失效，请重新登录"), null);
		}
		final AppUserInfo user = new AppUserInfo();
		user.setSessionId(sessionId);
		user.setMobile(phone);
		return new Pair<>(result(AppResult.OK, ""), user);
	}

	@Override
	public Pair<AppResult, List<AppLockInfo>> getLockInfos(final String sessionId) {
		final String phone = sessions.get(sessionId);
		return phone == null ? StandInServer.<List<AppLockInfo>>notLogin() : new Pair<>(result(AppResult.OK, ""), locksOf(phone));
	}

	@Override
	public Pair<AppResult, DataPage<AppNoticeInfo>> getNoticeInfos(final String sessionId, final int page, final int pageSize) {
		return getNoticeInfos(sessionId, page, pageSize, AppNoticeInfo.FILTER_ALL);
	}

	/** The area name at the filter's level; null for FILTER_ALL. */
	private static String area(final String filter, final String city, final String district, final String town, final String village) {
		return AppNoticeInfo.FILTER_CITY.equals(filter) ? city : AppNoticeInfo.FILTER_DISTRICT.equals(filter) ? district
				: AppNoticeInfo.FILTER_TOWN.equals(filter) ? town : AppNoticeInfo.FILTER_VILLAGE.equals(filter) ? village : null;
	}

	@Override
	public Pair<AppResult, DataPage<AppNoticeInfo>> getNoticeInfos(final String sessionId, final int page, final int pageSize, final String filter) {
		final String phone = sessions.get(sessionId);
		if (phone == null) {
			return notLogin();
		}
		final Set<String> names = new HashSet<>();
		for (final AppLockInfo l : locksOf(phone)) {
			names.add(area(filter, l.getCityName(), l.getDistrictName(), l.getTownName(), l.getVillageName()));
		}
		final List<AppNoticeInfo> list = new ArrayList<>();
		for (final AppNoticeInfo n : data.notices) { // newest first
			final String a = area(filter, n.getCityName(), n.getDistrictName(), n.getTownName(), n.getVillageName());
			if (a == null || names.contains(a)) {
				list.add(n);
			}
		}
		final int from = Math.min((page - 1) * pageSize, list.size());
		final DataPage<AppNoticeInfo> dataPage = new DataPage<>();
		dataPage.setRecord(new ArrayList<>(list.subList(from, Math.min(from + pageSize, list.size()))));
		return new Pair<>(result(AppResult.OK, ""), dataPage);
	}

	@Override
	public AppResult changePasswd(final String oldPasswd, final String newPasswd) {
		String phone = null;
		for (final Map<String, String> map : Arrays.asList(codes, passwords)) {
			for (final Map.Entry<String, String> e : map.entrySet()) {
				if (e.getValue().equals(oldPasswd)) {
					phone = e.getKey();
				}
			}
		}
		if (phone == null) {
			return result(AppResult.Login.ERROR_AUTH, "原密码错误");
		}
		passwords.put(phone, newPasswd);
		return result(AppResult.OK, "");
	}

	@Override
	public Pair<AppResult, List<AppAdInfo>> getAdInfos(final String sessionId, final int filter) {
		if (!sessions.containsKey(sessionId)) {
			return notLogin();
		}
		final List<AppAdInfo> ads = data.ads.get(filter);
		return new Pair<>(result(AppResult.OK, ""), ads == null ? new ArrayList<AppAdInfo>() : ads);
	}

	@Override
	public AppResult openRemoteDoor(final String sessionId, final String lockId) {
		final String phone = sessions.get(sessionId);
		if (phone == null) {
			return result(AppResult.LOGIN_NOTLOGIN, "未登录");
		}
		for (final AppLockInfo lock : locksOf(phone)) {
			if (lock.getLockId().equals(lockId)) {
				opened.add(lockId);
				System.out.println("Door gateway: open " + lockId + " (" + lock.getDoorName() + ") for " + phone);
				return result(AppResult.OK, "远程开门成功");
			}
		}
		return result(AppResult.OpenRemoteDoor.KEY_ILLEGAL, "无权打开此门");
	}
}
