/*
 * Drives the notices list in MainActivity's notices tab: pull-to-refresh, paging through the
 * footer, a failed page load and its retry, opening a notice's detail, and a server-side filter.
 * Counts always include XListView's header and footer. A full first page of 10 notices therefore
 * reads as 12 and an empty list as 2, and with 12 notices on the server, page 2 adds 2 rows.
 */
package com.welbevan.onekey.function;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrador.app.AppNoticeInfo;
import com.selrador.app.AppServiceClient;
import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.TestSupport;
import com.welbevan.onekey.function.view.MyImageView;
import com.welbevan.onekey.function.view.NotificationView;
import com.welbevan.onekey.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.net.ServerSocket;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	/**
	 * Saves a login first so MainActivity shows home instead of leaving for activation.
	 */
	private static MainActivity start() {
		TestSupport.saveLogin(TestSupport.PHONE);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens the notices tab and waits for the first page: 10 rows, with the header and footer. */
	private static XListView firstPage(MainActivity a) {
		// The tab switch posts fragment work; idling the looper lets it run before the list is
		// looked up.
		a.findViewById(R.id.tab_activity_container).performClick();
		shadowOf(getMainLooper()).idle();
		XListView list = a.findViewById(R.id.listview);
		// Loading happens off the main thread, so the count is polled rather than read at once.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 12);
		return list;
	}

	private static void touch(XListView list, int action, float y) {
		// Down time, event time and meta state are all 0; x is fixed at 100 since only the
		// vertical drag matters.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 100, y, 0));
	}

	private static String text(NotificationDetailActivity d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test // rows count with the header and footer
	public void noticesRefreshLoadMoreAndDetail() {
		MainActivity a = start();
		XListView list = firstPage(a);
		// A 200-pixel downward drag starting at the top of the list triggers a refresh when
		// released.
		touch(list, MotionEvent.ACTION_DOWN, 10); // pull down at the top
		touch(list, MotionEvent.ACTION_MOVE, 210);
		touch(list, MotionEvent.ACTION_UP, 210);
		// The refresh clears the rows before page 1 returns, leaving only the header and footer.
		assertEquals(2, list.getAdapter().getCount()); // cleared, page 1 asked again
		assertEquals(2, list.getCount()); // and the list was told
		// Once page 1 is back, row 11 is the footer; its first child is the load-more view,
		// clicked to ask for page 2.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 12);
		((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0).performClick(); // footer
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 14);
		// Position 1 is the first notice, because position 0 is the header.
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(a).getNextStartedActivity();
		NotificationDetailActivity d = Robolectric.buildActivity(NotificationDetailActivity.class, next).setup().get();
		assertEquals("电梯年检通知", text(d, R.id.txtTitle));
		assertEquals("2024-05-20 09:00:00", text(d, R.id.txtTime));
		assertEquals("深圳市南山区粤海街道科技园社区", text(d, R.id.txtArea));
		assertEquals("本周三上午各栋电梯进行年检，期间请走楼梯。", text(d, R.id.txtContent));
		LinearLayout pics = d.findViewById(R.id.linearPics);
		assertEquals(2, pics.getChildCount());
		assertTrue(pics.getChildAt(1) instanceof MyImageView);
	}

	@Test // a failed load-more ends, and the next one asks for the same page
	public void failedLoadMoreEndsAndIsAskedAgain() throws IOException {
		XListView list = firstPage(start());
		// The load-more view is taken once and reused, since its label is what shows the load has
		// ended.
		TextView more = (TextView) ((ViewGroup) list.getAdapter().getView(11, null, list)).getChildAt(0);
		// Binding port 0 and then closing the socket leaves a port nothing listens on, so requests
		// fail with a refused connection.
		try (ServerSocket closed = new ServerSocket(0)) {
			AppServiceClient.serverUrl = "http://localhost:" + closed.getLocalPort(); // the server is gone
		}
		more.performClick();
		// The label returning to its idle text means the failed load finished and another click is
		// accepted.
		TestSupport.waitFor(() -> "查看更多".equals(more.getText().toString()));
		// Points the client back at the live server before the retry.
		TestSupport.server();
		more.performClick();
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 14); // page 2: the last 2 notices
	}

	@Test // the lock's villages hold 3 of the 12 notices
	public void filterGoesToTheServer() {
		// The view is built directly with FILTER_VILLAGE; 5 rows are the 3 matching notices plus
		// header and footer, a count only the server applying the filter can give.
		NotificationView view = new NotificationView(start(), AppNoticeInfo.FILTER_VILLAGE);
		XListView list = view.findViewById(R.id.listview);
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 5);
	}
}
