package com.evtalia.uCareCam;

import android.content.Intent;

/**
 * Tab group that hosts the setting screens.
 */
public class SettingActivityGroup extends TabGroupActivity {
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, SettingListActivity.class);
		startChildActivity("SettingListActivity", intent);
	}
}
