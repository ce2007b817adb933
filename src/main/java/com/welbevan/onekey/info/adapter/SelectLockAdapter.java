/*
 * Supplies a list of AppLockInfo entries to a list widget, inflating the select_lock_view layout
 * for each row and passing the row's item, position and type to SelectLockView.bind. The list
 * starts null, so the count stays zero until changeDataSet stores a list and calls
 * notifyDataSetChanged so the widget asks for rows again.
 */
package com.welbevan.onekey.info.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welbevan.onekey.R;
import com.welbevan.onekey.info.view.SelectLockView;
import com.selrador.app.AppLockInfo;

import java.util.List;

public class SelectLockAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private List<AppLockInfo> mlist;
	private int mType;
	
	public SelectLockAdapter(Context context, int type) {
		mContext = context;
		mType = type;
		mInflater = LayoutInflater.from(context);
	}
	
	private void initListData(List<AppLockInfo> list){
		mlist = list;
	}
	
	
	public void changeDataSet(List<AppLockInfo> list) {
    	initListData(list);
    	notifyDataSetChanged();
    }

	@Override
	public int getCount() {
		if(mlist != null)
			return mlist.size();
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(mlist != null)
			return mlist.get(position);
		return null;
	}

	@Override
	public long getItemId(int position) {
		// An out-of-range position returns 0 instead of throwing, and IDs come from the item's
		// hashCode, so two equal items report the same ID.
		if(mlist != null && position < mlist.size()){
			return mlist.get(position).hashCode();
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a null convertView inflates a new row, while bindView runs in both cases, so a
		// recycled row always has its old data overwritten.
		if(convertView == null){
			convertView = newView(position, parent);
		}
		
		bindView(convertView, position);
		
		return convertView;
	}
	
	private View newView(int position, final ViewGroup parent){
		return mInflater.inflate(R.layout.select_lock_view, parent, false);
	}

	private void bindView(View view, int position){
		// A root view that is not a SelectLockView is returned unbound.
		if(view instanceof SelectLockView){
			((SelectLockView) view).bind(mlist.get(position), position, mType);
		}
	}

}
