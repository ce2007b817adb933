/*
 * Shows a paged, pull-to-refresh list of notices for the logged-in session. A pull refresh clears
 * the list and requests page 1, and a load-more requests the next page. Each server reply passes
 * from the network callback through myHandler to the thread that built the view, where records are
 * appended and the adapter redrawn. The view and the adapter share one list object, mlist. The
 * view's context must be a MainActivity with login info set, because the session id is read from
 * it.
 */
package com.welbevan.onekey.function.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.welbevan.onekey.MainActivity;
import com.welbevan.onekey.R;
import com.welbevan.onekey.function.NotificationDetailActivity;
import com.welbevan.onekey.function.adapter.NotifacaAdapter;
import com.welbevan.onekey.login.callback.HttpCallBack;
import com.welbevan.onekey.login.utils.LoginUtil;
import com.welbevan.onekey.utils.LogUtils;
import com.welbevan.onekey.view.XListView;
import com.selrador.app.AppNoticeInfo;
import com.selrador.app.AppResult;
import com.selrador.app.DataPage;
import com.selrador.app.Pair;

import java.util.ArrayList;
import java.util.List;

public class NotificationView extends LinearLayout {

	private NotifacaAdapter adapter;
	private Context mContext;
	private XListView listview;
	/**
	 * Handed to the adapter by reference, so clearing or appending here is what the list shows
	 * after changeDataSet.
	 */
	private List<AppNoticeInfo> mlist = new ArrayList<AppNoticeInfo>();
	/**
	 * pageNo is the 1-based page number. After two load-mores it is 3, which asks for items 21 to
	 * 30.
	 */
	private int pageSize = 10;
	private int pageNo = 1;// 页数
	/**
	 * Left null by the XML constructor and passed through unchanged with every request.
	 */
	String filter;

	public NotificationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater.from(context).inflate(R.layout.notifivation_view, this);
		initView();
	}

	public NotificationView(Context context, String filter) {
		super(context);
		mContext = context;
		this.filter = filter;
		LayoutInflater.from(context).inflate(R.layout.notifivation_view, this);
		initView();
	}

	/**
	 * The response arrives in the callback. An OK result is handed to the handler, which updates
	 * the list; any other result is handed on as message 1, which ends the refresh or load-more.
	 */
	private void getNoticeInfos(String sessionId, int pageSize, int pageNo) {
		new LoginUtil(mContext).getNoticeInfos(sessionId, pageSize, pageNo, filter,
				new HttpCallBack() {

					@Override
					public void loginCallBack(Object object) {
						Pair<AppResult, DataPage<AppNoticeInfo>> pair = (Pair<AppResult, DataPage<AppNoticeInfo>>) object;
						// Each message carries its own response, so two replies that arrive
						// together are both appended.
						Message message = new Message();
						message.obj = pair;
						if (pair.first.isOK()) {
							message.what = 0;
							myHandler.sendMessage(message);

							LogUtils.e("getNoticeInfos", "size"
									+ pair.getSecond().getRecord().size());
						} else {
							message.what = 1;
							myHandler.sendMessage(message);
						}
					}
				});
	}

	/**
	 * A Handler built without a Looper binds to the thread that creates it, here the one
	 * constructing this view. The list view is therefore only touched on that thread, even though
	 * the reply arrives in a callback.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Both indicators are stopped because the same message answers either a refresh or
				// a load-more.
				listview.stopLoadMore();
				listview.stopRefresh();
				// Records are appended, never replaced. A refresh relies on onRefresh having
				// already cleared mlist.
				mlist.addAll(((Pair<AppResult, DataPage<AppNoticeInfo>>) msg.obj).getSecond().getRecord());
				adapter.changeDataSet(mlist);
				break;
			case 1:
				listview.stopLoadMore();
				listview.stopRefresh();
				// A failed load-more asks for the same page next time.
				if (pageNo > 1) pageNo--;
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	private void initView() {
		listview = (XListView) findViewById(R.id.listview);
		adapter = new NotifacaAdapter(mContext);
		listview.setAdapter(adapter);

		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(true);

		listview.setAutoLoadEnable(false);
		listview.stopLoadMore();
		listview.stopRefresh();

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position 0 is the list header
				if (position > 0) {
					mContext.startActivity(NotificationDetailActivity
							.createIntent(mContext, mlist.get(position - 1)));
				}

			}
		});
		listview.setFastScrollEnabled(false);
		listview.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				// Clearing and redrawing before the request empties the screen at once. If the
				// request then fails, pageNo stays at 1 and the list stays empty until the next
				// pull.
				mlist.clear();
				adapter.changeDataSet(mlist);
				pageNo = 1;
				getNoticeInfos(((MainActivity) mContext).loginInfos.second
						.getSessionId(), pageSize, pageNo);
			}

			@Override
			public void onLoadMore() {
				// pageNo is advanced before the request is sent, for example from 2 to 3, and the
				// request uses the new value.
				pageNo++;
				getNoticeInfos(((MainActivity) mContext).loginInfos.second
						.getSessionId(), pageSize, pageNo);
			}

		});

		// The first page is fetched at construction only when a session id exists. Otherwise the
		// list stays empty until the user pulls to refresh.
		if (!TextUtils.isEmpty(((MainActivity) mContext).loginInfos.second
				.getSessionId())) {

			getNoticeInfos(((MainActivity) mContext).loginInfos.second
					.getSessionId(), pageSize, pageNo);
		}
	}

}
