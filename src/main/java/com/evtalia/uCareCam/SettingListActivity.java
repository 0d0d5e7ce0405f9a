/*
 * Builds one row per entry of CameraListActivity.DeviceList, with nickname and status, on each
 * resume and on pages 1 and 16. A tap copies the chosen device's fields into extras for
 * MainSettingActivity, pushed onto the enclosing tab group. The shared list is read directly, so
 * rows and list positions match only while the list is rebuilt after each change.
 */
package com.evtalia.uCareCam;

import java.util.ArrayList;
import java.util.HashMap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.evtalia.interfaces.Task;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

/**
 * The setting tab's first screen: the saved cameras; a tap opens that camera's settings menu.
 */
public class SettingListActivity extends Activity implements Task, AdapterView.OnItemClickListener {

	private static final String TAG = "SettingListActivity";
	private MyListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settinglistlayout1_1);
		// The registration lets other screens reach this one by
		// Util.getActivityByName("SettingListActivity"), as SettingCameraActivity's reconnect
		// alert does with page 16.
		Util.addActivity(this);
		mListView = (MyListView) findViewById(R.id.listview1_1);
		mListView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilt on every resume, so changes made in the settings screens show when Back returns
		// here.
		refreshList();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.setting));
		// Page 33 with "title" sets the framework's title. Resuming here restores the title a
		// settings screen replaced.
		Util.getActivityByName("MainFrameworkActivity").onRefresh(33, map);
	}

	private void refreshList() {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// Rows follow DeviceList order, so onItemClick can treat a row position as a DeviceList
		// index.
		for (DeviceInfo device : CameraListActivity.DeviceList) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("text", device.NickName);
			row.put("content", device.Status);
			rows.add(row);
		}
		mListView.setAdapter(new SimpleAdapter(this, rows, R.layout.list_itemtxt, new String[] { "text", "content" },
				new int[] { R.id.txt_list_item, R.id.txtlist_item_content }));
		MyListView.setListViewHeightBasedOnChildren(mListView);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes the shared list, which is why onRefresh rebuilds the rows whenever
		// a camera is dropped.
		DeviceInfo device = CameraListActivity.DeviceList.get(position);
		Intent intent = new Intent(this, MainSettingActivity.class);
		intent.putExtra("db_id", device.DBID);
		intent.putExtra("dev_uid", device.UID);
		intent.putExtra("dev_uuid", device.UUID);
		intent.putExtra("view_acc", device.View_Account);
		intent.putExtra("view_pwd", device.View_Password);
		intent.putExtra("conn_status", device.Status);
		intent.putExtra("dev_nickname", device.NickName);
		intent.putExtra("camera_channel", device.ChannelIndex);
		((TabGroupActivity) getParent()).startChildActivity("MainSettingActivity", intent);
	}

	public void onRefresh(int page, HashMap<String, Object> data) {
		Log.d(TAG, "onRefresh:" + page);
		// 1: the settings menu was left; 16: a camera was dropped, or its state changed as it connects
		if (page == 1 || page == 16)
			refreshList();
	}
}
