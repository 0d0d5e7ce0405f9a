package com.evtalia.uCareCam;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

/**
 * Tab group that hosts the play list.
 */
public class PlayListActivityGroup extends TabGroupActivity {
	private static final String TAG = "PlayListActivityGroup";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Intent intent = new Intent(this, PhotoViewerActivity.class);
		startChildActivity("PhotoViewerActivity", intent);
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
