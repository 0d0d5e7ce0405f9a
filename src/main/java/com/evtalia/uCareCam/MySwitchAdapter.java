/*
 * Binds a list of string maps to rows that each show a "text" title and a Switch. The constructor
 * fills a static position-to-Boolean map from each row's "content" value, and getView sets each
 * Switch from that map. The map is static, so each new instance replaces it for every user of the
 * static getter and setter.
 */
package com.evtalia.uCareCam;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySwitchAdapter extends BaseAdapter {
	protected static final String TAG = "MySwitchAdapter";
	public ArrayList<HashMap<String, String>> mData;
	private LayoutInflater mInflater = null;
	private Context context;
	private static HashMap<Integer, Boolean> isSelected;

	public MySwitchAdapter(Context c, List<?> data) {
		this.context = c;
		mData = (ArrayList<HashMap<String, String>>) data;
		mInflater = LayoutInflater.from(c);
		isSelected = new HashMap<Integer, Boolean>();

		initDate();
	}

	public int getCount() {
		return mData.size();
	}

	public Object getItem(int position) {
		return mData.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * "false" gives off, and any other string gives on. A row without "content" throws a
	 * NullPointerException on equals.
	 */
	private void initDate() {
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).get("content").equals("false")) {

				MySwitchAdapter.getIsSelected().put(i, false);
			} else {
				MySwitchAdapter.getIsSelected().put(i, true);
			}
		}
	}

	public class ViewSwitchHolder {
		public TextView title;
		public Switch mSwitch;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewSwitchHolder holder = null;

		if (convertView == null) {
			holder = new ViewSwitchHolder();
			convertView = mInflater.inflate(R.layout.list_itemswitch, null);
			holder.title = (TextView) convertView
					.findViewById(R.id.tv_list_item_switch);

			holder.mSwitch = (Switch) convertView.findViewById(R.id.itemswitch);
			// The holder is stored on the view so that recycled rows reuse the two looked-up
			// widgets.
			convertView.setTag(holder);

		} else {
			holder = (ViewSwitchHolder) convertView.getTag();
		}

		holder.title.setText(mData.get(position).get("text"));
		// The Boolean is unboxed, so a position with no entry, such as a row added after
		// construction, throws a NullPointerException.
		holder.mSwitch.setChecked(getIsSelected().get(position));

		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MySwitchAdapter.isSelected = isSelected;
	}
}
