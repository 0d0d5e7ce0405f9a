/*
 * Shows and sets the camera's time zone through one request type, whose reply is recognised as
 * TIME_ZONE_REQ + 1. onCreate shows the row empty, then sends a get (first field 0), and the reply
 * fills in the zone's name from R.array.time_zone. A row chosen on the selection screen comes back
 * as page 1 and is sent as a set (first field 1), whose reply redraws the row the same way.
 */
package com.evtalia.uCareCam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.evtalia.utils.ByteTranform;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;
import com.tutk.IOTC.AVIOCTRLDEFs;

/**
 * The camera's time zone, a row of R.array.time_zone. The row opens TimeZoneSelectActivity, whose
 * OK (page 47) hands the chosen row back as page 1 {"selectItem": Byte}.
 */
public class DateandTimeActivity extends SettingCameraActivity {
	private static final int TIME_ZONE_REQ = 1460;
	private String[] strTimeZone;

	public DateandTimeActivity() {
		super(R.string.date_time);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		strTimeZone = getResources().getStringArray(R.array.time_zone);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.SETTINMG_TIMEZONE, null);
				Intent intent = new Intent(DateandTimeActivity.this, TimeZoneSelectActivity.class);
				((TabGroupActivity) getParent()).startChildActivity("TimeZoneSelectActivity", intent);
			}
		});
		// -1 shows the row with an empty value until the camera answers.
		showTimeZone(-1);
		send(TIME_ZONE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSetTimeZoneInfo.parseContent(0, 0, 0));
	}

	/** zone: a row of the time zone list; any other value shows no zone. */
	private void showTimeZone(int zone) {
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", getString(R.string.t_zone_setting));
		// A zone outside the array, such as -1 or strTimeZone.length, shows an empty value instead
		// of indexing out of range.
		map.put("content", zone >= 0 && zone < strTimeZone.length ? strTimeZone[zone] : "");
		rows.add(map);
		mListView.setAdapter(new SimpleAdapter(this, rows, R.layout.list_itemtxt, new String[] { "text", "content" },
				new int[] { R.id.txt_list_item, R.id.txtlist_item_content }));
		MyListView.setListViewHeightBasedOnChildren(mListView);
	}

	@Override
	protected void onReply(int type, byte[] data) {
		// type, zone, status
		if (type == TIME_ZONE_REQ + 1)
			showTimeZone(ByteTranform.byteAryToInt(data, 4));
	}

	public void onRefresh(int page, HashMap<String, Object> data) {
		if (page == 1) {
			// The cast needs selectItem to be a Byte.
			byte zone = (Byte) data.get("selectItem");
			send(TIME_ZONE_REQ, AVIOCTRLDEFs.SMsgAVIoctrlGetSetTimeZoneInfo.parseContent(1, zone, 0));
		}
	}
}
