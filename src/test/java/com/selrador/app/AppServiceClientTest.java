/*
 * Each test registers and logs in through the helper, then checks the status codes and payloads
 * the server returns. The last test points the static serverUrl at a closed port and checks the
 * error results that post produces.
 */
package com.selrador.app;

import com.selrador.app.standin.StandInServer;
import com.welbevan.onekey.TestSupport;

import org.junit.Test;

import java.net.ServerSocket;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The server API through AppServiceClient (java.net only, so plain JUnit). */
public class AppServiceClientTest {
	private final StandInServer server = TestSupport.server();
	private final AppServiceClient client = AppServiceClient.getInstance(false);

	private String login(String phone) {
		assertTrue(client.register(phone, new PhoneInfo()).isOK());
		// The password used is server.lastCode(phone), the code the server keeps for that phone
		// after register.
		return client.login(phone, server.lastCode(phone), new PhoneInfo()).second.getSessionId();
	}

	@Test
	public void j19LoginSessionsAndPassword() {
		String sid = login("13800000005");
		// A wrong password must come back as ERROR_AUTH in first, not as a failed request.
		assertEquals(AppResult.Login.ERROR_AUTH, client.login("13800000005", "x", new PhoneInfo()).first.getResult());
		assertEquals("13800000005", client.loginBySessionId(sid, new PhoneInfo()).second.getMobile());
		assertEquals(111, client.loginBySessionId("gone", new PhoneInfo()).first.getResult());
		// The old password passed is that same last code.
		assertTrue(client.changePasswd(server.lastCode("13800000005"), "pw-j19").isOK());
		assertTrue(client.login("13800000005", "pw-j19", new PhoneInfo()).first.isOK());
	}

	@Test
	public void j19LocksNoticesAdsAndRemoteOpen() {
		String sid = login(TestSupport.PHONE);
		// TestSupport.PHONE has three locks, a freshly registered phone has none, and an unknown
		// session gets LOGIN_NOTLOGIN.
		assertEquals(3, client.getLockInfos(sid).second.size());
		assertEquals(0, client.getLockInfos(login("13800000002")).second.size());
		assertEquals(AppResult.LOGIN_NOTLOGIN, client.getLockInfos("gone").first.getResult());

		List<AppNoticeInfo> page1 = client.getNoticeInfos(sid, 1, 10).second.getRecord();
		assertEquals(10, page1.size());
		// Page 1 must be newest first, so the top createTime string compares greater; page 2 then
		// holds the remaining 2 of 12.
		assertTrue(page1.get(0).getCreateTime().compareTo(page1.get(9).getCreateTime()) > 0);
		assertEquals(2, client.getNoticeInfos(sid, 2, 10).second.getRecord().size());
		int all = client.getNoticeInfos(sid, 1, 20, AppNoticeInfo.FILTER_ALL).second.getRecord().size();
		int village = client.getNoticeInfos(sid, 1, 20, AppNoticeInfo.FILTER_VILLAGE).second.getRecord().size();
		// The village filter must select a non-empty strict subset of the all filter.
		assertTrue(village > 0 && village < all);

		assertEquals(2, client.getAdInfos(sid, AppAdInfo.POSITION_INDEX).second.size());
		assertEquals(2, client.getAdInfos(sid, AppAdInfo.POSITION_COMMUNITY).second.size());
		assertTrue(client.openRemoteDoor(sid, "L1002").isOK());
		// L1002 opens; L9999 is refused with KEY_ILLEGAL.
		assertEquals(AppResult.OpenRemoteDoor.KEY_ILLEGAL, client.openRemoteDoor(sid, "L9999").getResult());
	}

	@Test
	public void j19UnreachableServerIsAnErrorResult() throws Exception {
		int port;
		// Binding port 0 and then closing the socket gives a port where nothing listens, so the
		// connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		AppServiceClient.serverUrl = "http://localhost:" + port;
		try {
			Pair<AppResult, AppUserInfo> login = client.login(TestSupport.PHONE, "1", new PhoneInfo());
			assertEquals(AppResult.ERROR, login.first.getResult());
			assertFalse(login.first.getDesc().isEmpty());
			// Pair answers fail as (ERROR, null), and plain AppResult answers fail as ERROR; both
			// carry a description.
			assertNull(login.second);
			AppResult open = client.openRemoteDoor("s", "L1001");
			assertEquals(AppResult.ERROR, open.getResult());
			assertFalse(open.getDesc().isEmpty());
		} finally {
			// Runs TestSupport.server() even when an assertion fails, since serverUrl is static
			// and seen by every later test.
			TestSupport.server();
		}
	}
}
