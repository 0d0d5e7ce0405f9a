/*
 * Lists the names from the time_zone string array and records the last tapped position. When
 * onRefresh page 1 arrives, it hands that index to DateandTimeActivity under "selectItem", sends
 * page 5 to MainFrameworkActivity, and returns to the previous screen in the tab group.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.evtalia.interfaces.Task;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TimeZoneSelectActivity extends Activity implements Task {
	private static final String TAG = "TimeZoneSelectActivity";
	/**
	 * Holds the list position cast to a byte, so positions above 127 wrap to negative values, for
	 * example 130 becomes -126. If nothing is tapped it stays 0, which sends the first entry.
	 */
	private byte selectItem;
	private String [] strTimeZone;
	private MyListView mTimeZoneLV;
	private ArrayList<Map<String, String>> listData1;

	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);  
        setContentView(R.layout.settinglistlayout1_1);
        Util.addActivity(this);
        
        setupViewComponent();
	}
	
	@Override  
    protected void onResume() {  
        super.onResume();  
        HashMap map = new HashMap();
		map.put("title", getString(R.string.t_zone_setting)); 
		Util.getActivityByName("MainFrameworkActivity").onRefresh(33, map);
	}
	
	public void setupViewComponent(){
		strTimeZone = this.getResources().getStringArray(R.array.time_zone);
		mTimeZoneLV = (MyListView) findViewById(R.id.listview1_1);
		mTimeZoneLV.setAdapter(getSimpleAdapter());
		mTimeZoneLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// A tap only records the index; the list draws no mark, and nothing is sent until
				// onRefresh page 1.
				selectItem = (byte) position;
				
			}
		});
		MyListView.setListViewHeightBasedOnChildren(mTimeZoneLV);
	}
	
	private SimpleAdapter getSimpleAdapter() {
		listData1 = new ArrayList<Map<String, String>>();
		for (int i = 0; i < strTimeZone.length; i++) {
			Map map = new HashMap<String, String>();
			map.put("text", strTimeZone[i]);
			listData1.add(map);
		}

		SimpleAdapter adapter = new SimpleAdapter(this, listData1, R.layout.list_itemtxt,
				new String[] { "text" },
				new int[] { R.id.txt_list_item });
		return adapter;
	}

	@Override
	public void onRefresh(int page, HashMap<String, Object> map) {
		switch (page) {
			case 1:{
				HashMap map1 = new HashMap();
				// The byte is boxed to a Byte in the map passed to DateandTimeActivity.
				map1.put("selectItem", selectItem);
				Util.getActivityByName("DateandTimeActivity").onRefresh(
						1, map1);
				Util.getActivityByName("MainFrameworkActivity").onRefresh(5, null);
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				parentActivity.goBack();
			}
			break;
		}

	}
	
}
