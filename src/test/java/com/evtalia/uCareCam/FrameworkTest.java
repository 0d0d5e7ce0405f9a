/*
 * Drives the main framework screen through an AppHost that is started before each test and stopped
 * after it. One test checks that the tab host opens on the camera list and that each radio button
 * brings up its tab, screen class and title. Another checks that a wake lock acquired while the
 * host runs is released when it stops. A third checks that Util's activity registry finds the most
 * recently added activity by simple class name, and returns null for names it does not hold.
 */
package com.evtalia.uCareCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPowerManager;

import android.os.PowerManager;
import android.widget.RadioButton;
import android.widget.TabHost;
import android.widget.TextView;

import com.evtalia.interfaces.Task;
import com.evtalia.utils.Util;

@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {

	/**
	 * JUnit creates a new instance for each test method, so every test gets its own host.
	 */
	private final AppHost host = new AppHost();

	@Before
	public void setUp() {
		host.start();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void startsOnTheCameraListAndEachRadioOpensItsTab() {
		TabHost tabs = (TabHost) host.main.findViewById(android.R.id.tabhost);
		TextView title = (TextView) host.main.findViewById(R.id.txtTitle);
		assertEquals(5, tabs.getTabWidget().getTabCount());
		assertEquals("camlist", tabs.getCurrentTabTag());
		assertEquals(host.main.getString(R.string.camera_list), title.getText().toString());
		assertSame(CameraListActivity.class, host.currentScreen().getClass());

		// The four arrays are parallel: entry i holds a radio, the tab tag it selects, its title
		// and its screen class. The camera list radio comes last, so the loop also checks the
		// switch back from another tab.
		int[] radios = { R.id.activity_group_radioButton1, R.id.activity_group_radioButton2,
				R.id.activity_group_radioButton3, R.id.activity_group_radioButton4, R.id.activity_group_radioButton0 };
		String[] tags = { "wifi", "playlist", "setting", "appinfo", "camlist" };
		int[] titles = { R.string.wifi_setting, R.string.play_list, R.string.setting, R.string.app_info, R.string.camera_list };
		Class<?>[] screens = { WIFISettingFirstStepActivity.class, PhotoViewerActivity.class, SettingListActivity.class,
				APPInfoMainActivity.class, CameraListActivity.class };
		for (int i = 0; i < radios.length; i++) {
			((RadioButton) host.main.findViewById(radios[i])).setChecked(true);
			host.idle(100);
			assertEquals(tags[i], tabs.getCurrentTabTag());
			assertSame(screens[i], host.currentScreen().getClass());
			if (i != 3) // the app info screen sets its own title (page 40)
				assertEquals(host.main.getString(titles[i]), title.getText().toString());
		}
	}

	@Test
	public void theBrightScreenIsLetGoWhenTheAppLeavesTheForeground() {
		// This is the lock acquired during the start in setUp.
		PowerManager.WakeLock light = ShadowPowerManager.getLatestWakeLock();
		assertTrue(light.isHeld());
		host.stop();
		assertFalse(light.isHeld());
		// Restarting leaves a running host for tearDown, so stop is not called twice in a row.
		host.start();
	}

	@Test
	public void utilReturnsTheNewestInstanceOfAName() {
		Task first = new CameraListActivity();
		Task second = new CameraListActivity();
		Util.addActivity(first);
		Util.addActivity(second);
		// Both instances share one class name, and the one added later is returned.
		assertSame(second, Util.getActivityByName("CameraListActivity"));
		assertSame(host.main, Util.getActivityByName("MainFrameworkActivity"));
		assertNull(Util.getActivityByName("LiveViewActivity"));
		Util.removeActivity();
		assertNull(Util.getActivityByName("MainFrameworkActivity"));
		// Util's registry is reached through static methods, so the main activity is put back and
		// the registry outlives this test as the host left it.
		Util.addActivity(host.main);
	}
}
