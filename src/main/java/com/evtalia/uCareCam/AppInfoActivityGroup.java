/*
 * Tab-group host: on creation it sends onRefresh(1, null) to the live-view and SD-card playback
 * activities when Util has them registered, and on each start it launches APPInfoMainActivity as
 * its child.
 */
package com.evtalia.uCareCam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.evtalia.utils.Util;

public class AppInfoActivityGroup extends TabGroupActivity
{

	private static final String TAG = "AppInfoActivityGroup";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		if(Util.getActivityByName("LiveViewActivity")!=null)
			Util.getActivityByName("LiveViewActivity").onRefresh(1, null);
		if(Util.getActivityByName("SDCardPlayViewActivity")!=null)
			Util.getActivityByName("SDCardPlayViewActivity").onRefresh(1, null);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		Intent intent = new Intent(this,APPInfoMainActivity.class);
		// onStart runs whenever the group becomes visible again, so the child is started anew each
		// time.
		startChildActivity("APPInfoMainActivity", intent);
	}
	
	 @Override
	 public boolean dispatchKeyEvent(KeyEvent event)
	 {
		return super.dispatchKeyEvent(event);
	 }
	 
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
	}

}
