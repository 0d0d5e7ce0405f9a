package com.evtalia.uCareCam;

import android.content.Intent;

/**
 * Tab group that hosts the play list.
 */
public class PlayListActivityGroup extends TabGroupActivity {
	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, PhotoViewerActivity.class);
		startChildActivity("PhotoViewerActivity", intent);
	}
}
