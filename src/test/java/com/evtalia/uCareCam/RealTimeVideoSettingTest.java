/*
 * Tests the "real-time video setting" screen, opened from the setting tab's camera menu at row 3
 * of the main list. openVideoSetting saves two cameras before the host starts, then opens the menu
 * of the requested one. One test toggles switches and next-page options, checks the values
 * StandInCamera received, and checks that reopening shows them again. One checks that the second
 * camera's model offers only auto light. One checks that a camera with no firmware date shows a
 * reconnect alert whose OK returns to the setting list.
 */
package com.evtalia.uCareCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Switch;

import com.tutk.IOTC.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class RealTimeVideoSettingTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** Opens "real-time video setting" of the setting tab's camera at row. */
	private void openVideoSetting(int row) {
		// Saving before host.start() means both cameras are present when the app starts.
		AppHost.saveCamera("Front door", "EVT1SIREN0202V3LAN01", "admin1");
		AppHost.saveCamera("Nursery", "EVT2BABY0103V1P2P002", "admin2");
		host.start();
		host.idle(500);
		host.openSettingsMenu(row);
		host.clickRow(R.id.mainlistview, 3);
		host.idle(300);
	}

	/**
	 * Builds every row through the adapter's getView with no recycled view, so rows scrolled off
	 * screen are read as well as visible ones.
	 */
	private boolean[] switches() {
		ListView list = (ListView) host.currentScreen().findViewById(R.id.listviewitem2_2);
		boolean[] on = new boolean[list.getAdapter().getCount()];
		for (int i = 0; i < on.length; i++)
			on[i] = ((Switch) list.getAdapter().getView(i, null, list).findViewById(R.id.itemswitch)).isChecked();
		return on;
	}

	@Test
	public void switchAndNextPageChangesAreHeldAndShownAgain() {
		openVideoSetting(0);
		StandInCamera camera = StandInCamera.find("EVT1SIREN0202V3LAN01");
		// display time, microphone, flip, privacy (firmware 140520 has privacy)
		assertTrue(Arrays.equals(new boolean[] { true, true, false, false }, switches()));
		host.clickRow(R.id.listviewitem2_2, 2);
		host.clickRow(R.id.listviewitem2_2, 3);
		// Clicking rows 2 and 3 turns on the last two switches, and the camera then holds 4|8|2 =
		// 14.
		assertEquals(4 | 8 | 2, camera.imageMask);
		assertEquals(1, camera.privacy);

		// Row 1 of the upper list opens the next page with the light and frequency options.
		host.clickRow(R.id.listviewitem2_1, 1);
		assertTrue(host.visibleTexts().containsAll(Arrays.asList("Auto Light", "Light On", "Light Off", "60 Hz", "50 Hz")));
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("RealTimeVideSettingNextPageActivity"))
			assertFalse(item.msg.contains("admin1")); // the view password stays out of the log
		host.clickRow(R.id.listviewitem22_1, 2);
		host.clickRow(R.id.listviewitem22_2, 1);
		host.pressOk();
		// The two next-page choices add 256 and 1 after OK: 14 | 256 | 1 = 271.
		assertEquals(4 | 8 | 2 | 256 | 1, camera.imageMask);

		host.currentScreen().getParent().finishFromChild(host.currentScreen()); // Back, as a device finishes a child
		host.idle(200);
		host.clickRow(R.id.mainlistview, 3);
		host.idle(300);
		// The light choice made on the next page is shown again after reopening.
		assertTrue(host.visibleTexts().contains(host.main.getString(R.string.close_light)));
		assertTrue(Arrays.equals(new boolean[] { true, true, true, true }, switches()));
	}

	@Test
	public void autoLightOnlyModelOffersOnlyAuto() {
		openVideoSetting(1);
		// Row 1 opens the same next page as in the first test, but this model lists only one light
		// option.
		host.clickRow(R.id.listviewitem2_1, 1);
		assertTrue(host.visibleTexts().contains("Auto Light"));
		assertFalse(host.visibleTexts().contains("Light On"));
		assertFalse(host.visibleTexts().contains("Light Off"));
	}

	@Test
	public void anOfflineCameraShowsTheReconnectAlertWhoseOkGoesBackToTheList() {
		AppHost.saveCamera("Garage", "EVT3NEW0302V1SETUP03", "setup3");
		host.start();
		host.idle(500);
		host.openSettingsMenu(0);
		host.clickRow(R.id.mainlistview, 3); // no firmware date came from the camera
		// The positive button is the alert's OK.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle(300);
		assertSame(SettingListActivity.class, host.currentScreen().getClass());
		// The visible texts are the failure message, which shows the screen if the status is
		// missing.
		assertTrue(host.visibleTexts().toString(), host.visibleTexts().contains(host.main.getString(R.string.connstus_disconnect)));
	}
}
