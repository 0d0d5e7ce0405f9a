/*
 * Shows four colour buttons and, on each tap, sends the matching mode constant from
 * MainFrameworkActivity to the activity that Util.getActivityByName returns for that name, with no
 * data map. Every time the screen resumes, it also sends that activity code 40 with a map holding
 * a "title" string. The listeners are attached in setupViewComponent, so onCreate must run it
 * before any tap can be handled.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.evtalia.utils.Util;

import java.util.HashMap;

public class APPModeActivity extends Activity implements View.OnClickListener{

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);	
	setupViewComponent();

    }
    @Override
	protected void onResume() {
		super.onResume();
		// The map carries a single "title" entry, read from the templates string resource,
		// alongside code 40.
		HashMap<String, Object> h = new HashMap<String, Object>();
			h.put("title",getString(R.string.app_ui_templates));
			Util.getActivityByName("MainFrameworkActivity").onRefresh(40,h); 	  
	}
    public void setupViewComponent()
    {
	setContentView(R.layout.app_change_model); 
	Button modeB = (Button)findViewById(R.id.btnBlue);
	Button modeG = (Button)findViewById(R.id.btnGreen);
	Button modeP = (Button)findViewById(R.id.btnPink);
	Button modeO = (Button)findViewById(R.id.btnOriginal);
	// All four buttons share this activity as their listener, so onClick tells them apart only by
	// view id.
	modeB.setOnClickListener(this);
	modeG.setOnClickListener(this);
	modeP.setOnClickListener(this);
	modeO.setOnClickListener(this);
    }
	@Override
	public void onClick(View v) {
		// An id outside these four cases matches nothing, and no call is made.
		switch(v.getId()){
		case R.id.btnPink:
			Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.PINK_MODE, null);
		break;
		case R.id.btnOriginal:
			Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.ORIGINAL_MODE, null);
			break;
		case R.id.btnBlue:
			Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.BLUE_MODE, null); 
			break;
		case R.id.btnGreen:
			Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.GREEN_MODE, null); 
			break;
		}
		
	}
}
