/*
 * Supplies notification rows to a list. changeDataSet swaps in a list of notices and redraws.
 * getView fills each row through a ViewHolder kept in the row's tag. The adapter keeps the
 * caller's list object itself rather than a copy, so a caller that later changes that list and
 * then calls changeDataSet or notifyDataSetChanged sees the change.
 */
package com.welbevan.onekey.function.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.L;
import com.welbevan.onekey.R;
import com.selrador.app.AppNoticeInfo;

import java.util.List;

public class NotifacaAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<AppNoticeInfo> mlist;

	public NotifacaAdapter(Context context) {
		this.mContext = context;
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * Stores the reference as given. A null list makes getCount report 0 and getItem return null.
	 */
	private void initListData(List<AppNoticeInfo> data) {
		this.mlist = data;
	}

	public void changeDataSet(List<AppNoticeInfo> data) {
		initListData(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		if (mlist == null) {
			return 0;
		}
		return mlist.size();
	}

	@Override
	public Object getItem(int position) {
		if (mlist == null) {
			return null;
		} else {
			return mlist.get(position);
		}
	}

	/**
	 * The id is the notice's hashCode, so equal notices share an id. Having no list, or a position
	 * at or past the end, gives 0.
	 */
	@Override
	public long getItemId(int position) {
		if (mlist != null && position < mlist.size()) {
			return mlist.get(position).hashCode();
		}

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Only a fresh row is inflated and given a holder. A recycled convertView already carries
		// its holder.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.notification_item_view,
					null);
			// the holder attaches itself to the view as its tag
			viewHolder = new ViewHolder(convertView);
		}
		// No null check is made here. The list only asks for positions below getCount, which is 0
		// while mlist is null.
		AppNoticeInfo appNoticeInfo = mlist.get(position);
		L.e("position" + position);
		viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.txtittle.setText(appNoticeInfo.getTitle());
		// The four place names are joined with no separator: city A, district B, town C and
		// village D show as ABCD.
		viewHolder.txtFrom.setText(appNoticeInfo.getCityName()
				+ appNoticeInfo.getDistrictName() + appNoticeInfo.getTownName()
				+ appNoticeInfo.getVillageName());
		viewHolder.txtTime.setText(appNoticeInfo.getCreateTime());
		return convertView;
	}

	class ViewHolder {
		TextView txtittle;
		TextView txtTime;
		TextView txtFrom;

		public ViewHolder(View view) {
			txtittle = (TextView) view.findViewById(R.id.txtittle);
			txtFrom = (TextView) view.findViewById(R.id.txtFrom);
			txtTime = (TextView) view.findViewById(R.id.txtTime);

			view.setTag(this);
		}
	}
}
