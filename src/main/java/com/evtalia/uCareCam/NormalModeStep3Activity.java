package com.evtalia.uCareCam;

import java.util.HashMap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.evtalia.interfaces.Task;
import com.evtalia.utils.Util;

/**
 * Normal Wi-Fi setup, step 3: the phone is on the camera's own Wi-Fi. Next opens step 4, where
 * the camera is given the home router.
 */
public class NormalModeStep3Activity extends Activity implements View.OnClickListener, Task {

	private static final String TAG = "NormalModeStep3Activity";
	private long preTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.addActivity(this);
		setContentView(R.layout.setting_step);
		((TextView) findViewById(R.id.txtStep)).setText(getText(R.string.step_3));
		((TextView) findViewById(R.id.txtStepContent)).setText(getText(R.string.step_3_info2));
		findViewById(R.id.btnNext1).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The same 500 ms debounce as the other steps.
		if (preTime == 0) {
			preTime = System.currentTimeMillis();
		} else {
			if (System.currentTimeMillis() - preTime < 500) {
				return;
			} else {
				preTime = System.currentTimeMillis();
			}
		}

		TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		Intent intent = new Intent();
		intent.setClass(this, CameraConnectListActivity.class);
		parentActivity.startChildActivity("CameraConnectListActivity_1-5", intent);
	}

	/**
	 * Page 1: another tab was chosen. This step starts nothing that runs on, so there is nothing
	 * to stop.
	 */
	public void onRefresh(int page, HashMap<String, Object> data) {
		Log.d(TAG, "onRefresh:" + page);
	}
}
