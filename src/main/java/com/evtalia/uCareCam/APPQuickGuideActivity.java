/*
 * Lists two entries, quick install and FAQ. Tapping one opens APPInfoContentActivity through the
 * parent TabGroupActivity, with a "mode" extra equal to the row position. onCreate builds the
 * list, and each resume first sends code 40 with a "title" map to the "MainFrameworkActivity"
 * entry, then builds the list again.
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

public class APPQuickGuideActivity extends Activity {

    private static final String TAG = "APPInfoMainActivity";
    
    private MyListView APPDirectionLV;
    private ArrayList<Map<String, String>> directionListData;
    private SimpleAdapter simpleAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);		
	setupViewComponent();
    }

    public void setupViewComponent()
    {
	setContentView(R.layout.settinglistlayout1_1);

	APPDirectionLV = (MyListView)findViewById(R.id.listview1_1);	
        simpleAdapter = getDirectionSimpleAdapter();
        APPDirectionLV.setAdapter(simpleAdapter);
        APPDirectionLV.setOnItemClickListener(new AdapterView.OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
            {
        	// The cast requires this activity to run as a child of a TabGroupActivity.
        	TabGroupActivity parentActivity = (TabGroupActivity)getParent();
        	Intent i = new Intent();
                Bundle extras = new Bundle(); 
        	
        	// Here mode equals the position (0 or 1), while the profile list uses modes 2 to 12,
        	// so the two lists open APPInfoContentActivity with values that do not overlap. Any
        	// other position leaves "mode" unset.
        	switch (position) {
        	case 0:
        	    extras.putInt("mode", 0);
        		    break;		
        	case 1:
        	    extras.putInt("mode", 1);
        		    break;
        		}
                i.putExtras(extras);	
        	i.setClass(APPQuickGuideActivity.this, APPInfoContentActivity.class);
		parentActivity.startChildActivity("APPInfoContentActivity", i);
            }
        });

        // This is called once the adapter is set, so the helper works on a list that already has
        // its two rows.
        MyListView.setListViewHeightBasedOnChildren(APPDirectionLV); 

    }
	@Override
	protected void onResume() {
		super.onResume();
		HashMap<String, Object> h = new HashMap<String, Object>();
			h.put("title",getString(R.string.app_quick_install_quide));
			Util.getActivityByName("MainFrameworkActivity").onRefresh(40,h); 	  
		// The view is rebuilt on every resume, replacing the one built in onCreate and any later
		// one.
		setupViewComponent();
		
	}
    private SimpleAdapter getDirectionSimpleAdapter() {
	// The add order fixes the positions: the install text is row 0 and the FAQ text is row 1,
	// matching the cases in the switch.
	directionListData = new ArrayList<Map<String, String>>();
	Map<String, String> map = new HashMap<String, String>();
	
	map.put("text", getString(R.string.app_quick_install));//0
	directionListData.add(map);	

	map = new HashMap<String, String>(); 
	map.put("text", getString(R.string.app_faq));//1
	directionListData.add(map);
		
	SimpleAdapter sAdapter = new SimpleAdapter(
		APPQuickGuideActivity.this, directionListData,
		R.layout.list_item,
		new String[] { "text" },
		new int[] { R.id.tv_list_item });

	return sAdapter;
	}
        
}
