package com.evtalia.uCareCam;

import java.util.HashMap;

import android.app.Activity;
import android.os.Bundle;

import com.evtalia.interfaces.Task;
import com.evtalia.utils.Util;

/**
 * Normal Wi-Fi setup, step 3.
 */
public class NormalModeStep3Activity extends Activity implements Task {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.addActivity(this);
	}

	public void onRefresh(int page, HashMap<String, Object> data) {
	}
}
