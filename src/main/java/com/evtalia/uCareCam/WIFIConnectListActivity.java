package com.evtalia.uCareCam;

import android.app.Activity;
import android.os.Bundle;

/**
 * WPS Wi-Fi setup: the phone joins the home router.
 */
public class WIFIConnectListActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
