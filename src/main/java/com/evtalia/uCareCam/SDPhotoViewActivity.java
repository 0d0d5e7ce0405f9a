package com.evtalia.uCareCam;

import android.app.Activity;
import android.os.Bundle;

/**
 * Shows a photo from the camera's SD card.
 */
public class SDPhotoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
