/*
 * Tab group that hosts the camera list: each start pushes CameraListActivity as its child, and
 * creation asks a running SD card playback activity, if one exists, to refresh.
 */
package com.evtalia.uCareCam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.evtalia.utils.Util;

public class CameraListActivityGroup extends TabGroupActivity
{
	private static final String TAG = "CameraListActivityGroup";
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		if (Util.getActivityByName("SDCardPlayViewActivity") != null)
		{
			Util.getActivityByName("SDCardPlayViewActivity").onRefresh(1, null);
		}
	}
	
	
	@Override
	protected void onStart()
	{
		super.onStart();
		
		Intent i = new Intent(this, CameraListActivity.class);
		// Runs on every onStart, so the list child is started again each time the group becomes
		// visible.
		startChildActivity("CameraListActivity", i);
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
