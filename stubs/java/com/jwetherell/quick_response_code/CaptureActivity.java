/*
 * Stand-in for the QR scanner library's CaptureActivity: no phone camera is here.
 */
package com.jwetherell.quick_response_code;

import android.app.Activity;
import android.os.Bundle;

public class CaptureActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
