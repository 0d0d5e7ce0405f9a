package com.evtalia.uCareCam;

import android.app.Activity;
import android.os.Bundle;

/**
 * WPS Wi-Fi setup: pick one of the cameras found on the LAN.
 */
public class SelectUidActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
