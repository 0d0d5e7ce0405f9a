/*
 * Binds a list of string maps to rows that show a "text" title with a Switch. Rows whose
 * "content2" is "other" instead hide both and show an info line and an image. The constructor
 * keeps three caller strings for those info lines, fills a static position-to-Boolean switch map
 * from "content", and records the list size in a static count. getView picks the info text by row
 * position and reads rows 1 and 3 for position 4. The static map and count are replaced by each
 * new instance.
 */
package com.evtalia.uCareCam;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MySwitchExtendedAdapter extends BaseAdapter {
	protected static final String TAG = "MySwitchAdapter";
	public ArrayList<HashMap<String, String>> mData;
	private LayoutInflater mInflater = null;
	private Context context;
	private static HashMap<Integer, Boolean> isSelected;
	/**
	 * Set once from the list size at construction; later changes to mData do not update it, unlike
	 * getCount.
	 */
	private static int intCount = 0;
	private String text1;
	private String text2;
	private String text3;

	public MySwitchExtendedAdapter(Context c, List<?> data, String title1,
			String title2, String title3) {
		this.context = c;
		text1 = title1;
		text2 = title2;
		text3 = title3;
		mData = (ArrayList<HashMap<String, String>>) data;
		mInflater = LayoutInflater.from(c);
		isSelected = new HashMap<Integer, Boolean>();

		initDate();
		intCount = data.size();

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

	private void initDate() {
		for (int i = 0; i < mData.size(); i++) {
			if (mData.get(i).get("content").equals("false")) {

				MySwitchExtendedAdapter.getIsSelected().put(i, false);
			} else {
				MySwitchExtendedAdapter.getIsSelected().put(i, true);
			}
		}
	}

	public class ViewSwitchExtendedHolder {
		public TextView title;
		public Switch mSwitch;
		public ImageView iv;
		public TextView title2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewSwitchExtendedHolder holder = null;

		if (convertView == null) {
			holder = new ViewSwitchExtendedHolder();
			convertView = mInflater.inflate(R.layout.list_itemswitch2, null);

			holder.title = (TextView) convertView
					.findViewById(R.id.tv_list_item_switch2);
			holder.mSwitch = (Switch) convertView.findViewById(R.id.itemswitch2);
			holder.title2 = (TextView) convertView
					.findViewById(R.id.tv_list_item_switch3);
			holder.iv = (ImageView) convertView
					.findViewById(R.id.chkbox_list_item_photo2);
			// This log runs only when a row view is newly inflated, not when one is recycled.
			Log.d(TAG, "===position:" + position);
			convertView.setTag(holder);

		} else {
			holder = (ViewSwitchExtendedHolder) convertView.getTag();
		}

		holder.title.setText(mData.get(position).get("text"));
		holder.mSwitch.setChecked(getIsSelected().get(position));
		// Every row needs a "content2" key, because a missing one throws a NullPointerException
		// here.
		if (mData.get(position).get("content2").equals("other")) {
			holder.title.setVisibility(View.INVISIBLE);
			holder.mSwitch.setVisibility(View.INVISIBLE);
			// Position 2 shows title1, and position 3 shows title2. Position 4 shows title2 only
			// if rows 1 and 3 both have content "true", and title3 otherwise. Any other position
			// shows title3. For example, with row 1 "true" and row 3 "false", an "other" row at
			// position 4 shows title3.
			if (position == 2) {
				holder.title2.setText(text1);
			} else if (position == 3) {
				holder.title2.setText(text2);
			} else if (position == 4) {
				if (mData.get(1).get("content").equals("true")
						&& mData.get(3).get("content").equals("true")) {
					holder.title2.setText(text2);
				}else{
					holder.title2.setText(text3);
				}
			} else {
				holder.title2.setText(text3);
			}

			// These views are set visible explicitly because a recycled view from an ordinary row
			// has them GONE.
			holder.title2.setVisibility(View.VISIBLE);
			holder.iv.setVisibility(View.VISIBLE);
		} else {
			// a reused view of an "other" row shows an ordinary row's title and switch again
			holder.title.setVisibility(View.VISIBLE);
			holder.mSwitch.setVisibility(View.VISIBLE);
			holder.title2.setVisibility(View.GONE);
			holder.iv.setVisibility(View.GONE);
		}

		return convertView;
	}

	public static HashMap<Integer, Boolean> getIsSelected() {
		return isSelected;
	}

	public static void setIsSelected(HashMap<Integer, Boolean> isSelected) {
		MySwitchExtendedAdapter.isSelected = isSelected;
	}

	public static int getDataCount() {
		return intCount;
	}
}
