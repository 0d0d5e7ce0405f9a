/*
 * Lists eleven info entries built from string resources. Tapping an entry opens
 * APPInfoContentActivity through the parent TabGroupActivity, with an int "mode" extra derived
 * from the row position. Each resume sends code 40 with a "title" map to the activity registered
 * as "MainFrameworkActivity", then rebuilds the layout, list and adapter. onCreate builds them as
 * well, so on first start the view is set up twice.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;

import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class APPProfileActivity extends Activity {

    private static final String TAG = "APPProfileActivity";
    
    private MyListView APPDirectionLV;
    private ArrayList<Map<String, String>> directionListData;
    private SimpleAdapter simpleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);	
	setupViewComponent();

    }
    
    @Override
	protected void onResume() {
		super.onResume();
		HashMap<String, Object> h = new HashMap<String, Object>();
			h.put("title",getString(R.string.app_funtion_des));
			Util.getActivityByName("MainFrameworkActivity").onRefresh(40,h); 	  
		setupViewComponent();
		
	}
    
    public void setupViewComponent()
    {
	// setContentView replaces the whole view on each call, so the list view is looked up again and
	// gets a fresh adapter and listener.
	setContentView(R.layout.settinglistlayout1_1);

	APPDirectionLV = (MyListView)findViewById(R.id.listview1_1);	
        simpleAdapter = getDirectionSimpleAdapter();
        APPDirectionLV.setAdapter(simpleAdapter);
        APPDirectionLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
        	// This requires the activity to be hosted as a child of a TabGroupActivity; the cast
        	// fails under any other parent.
        	TabGroupActivity parentActivity = (TabGroupActivity)getParent();
        	Intent i = new Intent();
        	Bundle extras = new Bundle(); 
		// The mode is always the position plus 2, so rows 0 to 10 give modes 2 to 12; for example,
		// tapping the third row (position 2) puts mode 4. A position outside 0 to 10 leaves the
		// bundle without "mode".
		switch (position) 
		{	
		case 0:
		    extras.putInt("mode", 2);
		    break;		
		case 1:
		    extras.putInt("mode", 3);
		    break;
		case 2:
		    extras.putInt("mode", 4);
		    break;
		case 3:
		    extras.putInt("mode", 5);
		    break;
		case 4:
		    extras.putInt("mode", 6);
		    break;
		case 5:
		    extras.putInt("mode", 7);
		    break;
		case 6:
		    extras.putInt("mode", 8);
		    break;
		case 7:
		    extras.putInt("mode", 9);
		    break;
		case 8:
		    extras.putInt("mode", 10);
		    break;
		case 9:
		    extras.putInt("mode", 11);
		    break;
		case 10:
		    extras.putInt("mode", 12);
		    break;
		}
	        
		i.putExtras(extras);	
		i.setClass(APPProfileActivity.this, APPInfoContentActivity.class);
		// The launch goes through the parent's startChildActivity, keyed by the string
		// "APPInfoContentActivity", instead of this activity's own startActivity.
		parentActivity.startChildActivity("APPInfoContentActivity", i);
            }
        });

	// This runs after setAdapter, so the static helper is given a list that already holds its
	// rows.
	MyListView.setListViewHeightBasedOnChildren(APPDirectionLV); 

    }
    
    
    /**
     * Builds a new list into the field on every call. Each row is its own map with a single "text"
     * key, which SimpleAdapter binds to tv_list_item in list_item. The order of add calls fixes
     * each row's position, and that position must line up with the switch in the click listener.
     */
    private SimpleAdapter getDirectionSimpleAdapter() {
	directionListData = new ArrayList<Map<String, String>>();
	Map<String, String> map = new HashMap<String, String>();
	
	map.put("text", getString(R.string.camera_Info_A));//0
	directionListData.add(map);	

	// A new map is needed for each row because the list keeps references; reusing one map would
	// make every row show the last text put in it.
	map = new HashMap<String, String>(); 
	map.put("text", getString(R.string.camera_Info_B));//1
	directionListData.add(map);
		
	map = new HashMap<String, String>(); 
	map.put("text", getString(R.string.camera_Info_C));//2
	directionListData.add(map);	
	
	map = new HashMap<String, String>(); 
	map.put("text", getString(R.string.camera_Info_D));//3
	directionListData.add(map);	
	
	map = new HashMap<String, String>(); 
	map.put("text", getString(R.string.camera_Info_E));//4
	directionListData.add(map);	
	
	map = new HashMap<String, String>(); 
	map.put("text", getString(R.string.camera_Info_F));//5
	directionListData.add(map);	
	
	map = new HashMap<String, String>(); 
	map.put("text", getString(R.string.camera_Info_G));//6
	directionListData.add(map);	
	
	map = new HashMap<String, String>(); 
	map.put("text", getString(R.string.camera_Info_H));//7
	directionListData.add(map);	
	
	map = new HashMap<String, String>(); 
	map.put("text", getString(R.string.camera_Info_I));//8
	directionListData.add(map);	
	
	map = new HashMap<String, String>(); 
	map.put("text", getString(R.string.camera_Info_J));//9
	directionListData.add(map);	
	
	map = new HashMap<String, String>(); 
	map.put("text", getString(R.string.camera_Info_K));//10
	directionListData.add(map);	
	
	SimpleAdapter sAdapter = new SimpleAdapter(
		APPProfileActivity.this, directionListData,
		R.layout.list_item,
		new String[] { "text" },
		new int[] { R.id.tv_list_item });

	return sAdapter;
	}
        
}
