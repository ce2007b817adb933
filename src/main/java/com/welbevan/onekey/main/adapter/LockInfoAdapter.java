/*
 * Feeds a list of AppLockInfo records to an Android list, inflating lock_info_view rows and
 * handing each row its record, its position and the type given at construction. changeDataSet
 * swaps the backing list and tells the list to redraw. Until it is first called, the adapter
 * reports zero rows. Rows are recycled: getView inflates only when no convertView is offered, but
 * it rebinds on every call.
 */
package com.welbevan.onekey.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.welbevan.onekey.R;
import com.welbevan.onekey.main.view.LockInfoView;
import com.selrador.app.AppLockInfo;

import java.util.List;

public class LockInfoAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Passed unchanged to every row's bind. The row view switches its icon and click action on the
	 * values 0, 1 and 2.
	 */
	private int mType;
	private List<AppLockInfo> mlist;
	public LockInfoAdapter(Context context,int type) {
		mContext = context;
		mType = type;
		mInflater=LayoutInflater.from(context);
	}

	
	  public void changeDataSet(List<AppLockInfo> list){ 
		  initListData(list);
		  notifyDataSetChanged();
	   } 
	
	
	private void initListData(List<AppLockInfo> list){
		// Keeps the caller's list by reference. Later edits to that list reach the screen only
		// after a redraw is requested.
		mlist = list;
	}
	
	@Override
	public int getCount() {
		if(mlist!=null){
			return mlist.size();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		if(mlist!=null){
			return mlist.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		if(mlist!=null&&position<mlist.size()){
			// The id comes from the item's hashCode, so equal items share an id. A position past
			// the end yields 0.
			return mlist.get(position).hashCode();
		}
		return 0;
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view= convertView;
		if(view==null){
			view = newView(position, parent);
		}
		bindView(view, position);
		return view;
	}

   private  View newView(int position,ViewGroup parent){
    	return mInflater.inflate(R.layout.lock_info_view, parent, false);
    }
   
	private void bindView(View view,int position){
			  // If the layout root is not a LockInfoView, the row is returned without being bound.
			  if(view instanceof LockInfoView){
				  LockInfoView item = (LockInfoView) view;
				  AppLockInfo mItem = mlist.get(position);
				  item.bind(mItem,position,mType);
			  }
	}
	

}
