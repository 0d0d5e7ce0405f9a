/*
 * Lists the camera UIDs from the "uidlist" extra, one row each. A tap pushes
 * AddWPSNormalDeviceActivity for that UID onto the enclosing tab group, then sends
 * MainFrameworkActivity the WPS_SETTING page. Each resume sends it page 61.
 */
package com.evtalia.uCareCam;

import java.util.ArrayList;
import java.util.HashMap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

/**
 * WPS Wi-Fi setup: lists the UIDs of the cameras found on the LAN (extra "uidlist"); a tap opens
 * the final step for that camera and arms the framework's OK button (page 62); showing again (Back
 * from the final step) gives the tab buttons back (page 61).
 */
public class SelectUidActivity extends Activity {

	private ArrayList<String> listUid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifisettimg_wifi_list);

		TextView txtStep = (TextView) findViewById(R.id.txtStep);
		txtStep.setText(getText(R.string.step_4));
		TextView txtSelect = (TextView) findViewById(R.id.txtStepConnectRouter);
		txtSelect.setText(getText(R.string.step_select_uid));

		// The starting intent must carry "uidlist", because the loop below walks the list
		// directly.
		listUid = getIntent().getExtras().getStringArrayList("uidlist");
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// Rows keep listUid's order, so a tapped row's position indexes listUid in the click
		// handler.
		for (String uid : listUid) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("text", uid);
			rows.add(row);
		}
		MyListView uidListView = (MyListView) findViewById(R.id.WifilistView2);
		uidListView.setAdapter(new SimpleAdapter(this, rows, R.layout.list_itemtxt, new String[] { "text" },
				new int[] { R.id.txt_list_item }));
		// Called after setAdapter, since it measures the adapter's rows. The list then takes its
		// full height inside the step screen.
		MyListView.setListViewHeightBasedOnChildren(uidListView);
		uidListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This screen must run as a child of a TabGroupActivity for this cast to hold.
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				Intent intent = new Intent();
				intent.setClass(SelectUidActivity.this, AddWPSNormalDeviceActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("strUID", listUid.get(position));
				intent.putExtras(bundle);
				// A fixed id: if this step is already stacked, startChildActivity goes back to it
				// and reuses its slot rather than adding another.
				parentActivity.startChildActivity("AddWPSNormalDeviceActivity_2-5", intent);
				// Sent after startChildActivity, because the goBack calls that the start may make
				// send page 5 and would hide the OK this arms.
				Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.WPS_SETTING, null);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first show and again when Back from the final step returns here.
		Util.getActivityByName("MainFrameworkActivity").onRefresh(61, null);
	}
}
