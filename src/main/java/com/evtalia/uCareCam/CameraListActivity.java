package com.evtalia.uCareCam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.evtalia.interfaces.Task;
import com.evtalia.utils.Util;

/**
 * The camera list tab: the saved cameras and their connection state.
 */
public class CameraListActivity extends Activity implements Task {

	public static List<MyCamera> CameraList = new ArrayList<MyCamera>();
	public static List<DeviceInfo> DeviceList = new ArrayList<DeviceInfo>();
	public static List<String> ModuleNameList = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Util.addActivity(this);
	}

	public void onRefresh(int page, HashMap<String, Object> data) {
	}

	public static void showAlert(Context context, CharSequence title, CharSequence message, CharSequence btnTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(btnTitle, null).show();
	}
}
