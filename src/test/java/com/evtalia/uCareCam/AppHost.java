package com.evtalia.uCareCam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.tutk.IOTC.CameraAccessPoint;
import com.tutk.IOTC.StandInCamera;

/** Runs the app as the launcher starts it, and reads what its screen shows. */
public class AppHost {

	public MainFrameworkActivity main;
	ActivityController<MainFrameworkActivity> controller;

	/** Starts the app as a new process would: no cameras in memory, no open screens. */
	public void start() {
		for (MyCamera camera : CameraListActivity.CameraList)
			camera.disconnect();
		CameraListActivity.CameraList.clear();
		CameraListActivity.DeviceList.clear();
		CameraListActivity.ModuleNameList.clear();
		CameraListActivity.DevicesLoaded = false;
		MainSettingActivity.bLonInTabsetting = false;
		StandInCamera.reload();
		try {
			// the new camera's access point, where ConcurrentMode.CAM_AP_URL points
			CameraAccessPoint.start();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		PhoneWifi.setUp();
		controller = Robolectric.buildActivity(MainFrameworkActivity.class).setup();
		main = controller.get();
		idle(300);
	}

	public void stop() {
		controller.pause().stop().destroy();
	}

	/**
	 * Lets the stand-ins' threads answer and the main looper run what they posted; the looper's
	 * clock moves on with the time waited.
	 */
	public void idle(long millis) {
		long end = System.currentTimeMillis() + millis;
		do {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() < end);
		ShadowLooper.idleMainLooper();
	}

	public List<String> visibleTexts() {
		List<String> texts = new ArrayList<String>();
		collect(main.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}

	public void writePng(File file) throws Exception {
		View root = main.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Saves a camera as AddDeviceActivity does, so that the app starts with it in its list. */
	public static long saveCamera(String name, String uid, String password) {
		return new DatabaseManager(RuntimeEnvironment.getApplication()).addDevice(name, uid, "", "", "admin", password, 3, 0);
	}

	/** Checks a tab's radio button, as a tap on it does. */
	public void selectTab(int radioId) {
		((RadioButton) main.findViewById(radioId)).setChecked(true);
		idle(100);
	}

	/** The Setting tab, then its camera row `row`: that camera's settings menu. */
	public void openSettingsMenu(int row) {
		selectTab(R.id.activity_group_radioButton3);
		clickRow(R.id.listview1_1, row);
		idle(300);
	}

	/** Presses and releases Back. */
	public void back() {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle(100);
	}

	/** Taps row `position` of a list on the current screen. */
	public void clickRow(int listId, int position) {
		ListView list = (ListView) currentScreen().findViewById(listId);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle(100);
	}

	/** Taps a view of the current screen. */
	public void click(int viewId) {
		currentScreen().findViewById(viewId).performClick();
		idle(100);
	}

	/** Presses the framework's OK button. */
	public void pressOk() {
		main.findViewById(R.id.btnSettingOK).performClick();
		idle(300);
	}

	/** The screen on top of the current tab's group. */
	public Activity currentScreen() {
		LocalActivityManager tabs = ReflectionHelpers.getField(main, "mLocalActivityManager");
		TabHost tabHost = (TabHost) main.findViewById(android.R.id.tabhost);
		TabGroupActivity group = (TabGroupActivity) tabs.getActivity(tabHost.getCurrentTabTag());
		List<String> ids = ReflectionHelpers.getField(group, "mIdList");
		return group.getLocalActivityManager().getActivity(ids.get(ids.size() - 1));
	}
}
