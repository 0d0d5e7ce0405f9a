/*
 * Tab group that hosts the WIFI setting steps. On creation it sends page 1 to the live view and SD
 * card playback activities if they are registered, and each onStart launches the first step as a
 * child activity.
 */
package com.evtalia.uCareCam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.evtalia.utils.Util;

public class WIFISettingActivityGroup extends TabGroupActivity {
	private static final String TAG = "WIFISettingActivityGroup";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Each screen is notified only when Util has it registered, because the lookup can return
		// null.
		if (Util.getActivityByName("LiveViewActivity")!=null)
			Util.getActivityByName("LiveViewActivity").onRefresh(1, null);
		if (Util.getActivityByName("SDCardPlayViewActivity")!=null)
			Util.getActivityByName("SDCardPlayViewActivity").onRefresh(1, null);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every onStart, so the first step is started again each time the group becomes
		// visible.
		Intent intent = new Intent(this, WIFISettingFirstStepActivity.class);
		startChildActivity("WIFISettingFirstStepActivity_1-1", intent);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy()");
	}
}
