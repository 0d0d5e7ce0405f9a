/*
 * Each test saves one camera in the database, starts the app, looks up the StandInCamera with that
 * UID, and opens that camera's settings menu from the Setting tab. A test then opens a menu row,
 * makes a change in that screen's list or in its dialogs, presses the framework's OK, and checks
 * what the StandInCamera received and what the app shows or stores afterwards. The helpers act on
 * whatever screen is on top of the current tab, as AppHost reports it.
 */
package com.evtalia.uCareCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.evtalia.utils.Util;
import com.tutk.IOTC.StandInCamera;

/** SD recording mode, management password and time zone, saved with the framework's OK. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingSaveTest {

	private static final String UID = "EVT1SIREN0202V3LAN01";
	private final AppHost host = new AppHost();
	private StandInCamera camera;

	@Before
	public void setUp() {
		// The camera is saved before start, so the app loads it as row 0 of its lists.
		AppHost.saveCamera("Front door", UID, "admin1");
		host.start();
		// This extra wait lets the camera's connection replies arrive before the menu is opened.
		host.idle(300);
		// The camera is looked up only after start, because start reloads the StandInCamera set.
		camera = StandInCamera.find(UID);
		host.openSettingsMenu(0);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	private void openMenuRow(int row) {
		host.clickRow(R.id.mainlistview, row);
		host.idle(300);
	}

	/**
	 * Returns the first row whose "img" entry is the checkbox_on drawable, or -1 if there is none;
	 * the rows are maps, so the id is boxed and compared with equals.
	 */
	private int checkedMode() {
		ListView list = (ListView) host.currentScreen().findViewById(R.id.listview1_1);
		for (int i = 0; i < list.getCount(); i++)
			if (Integer.valueOf(R.drawable.checkbox_on).equals(((Map<?, ?>) list.getItemAtPosition(i)).get("img")))
				return i;
		return -1;
	}

	/**
	 * Rows 0, 1 and 2 are used here as the old password, the new one and its repeat; each opens a
	 * dialog that is filled and confirmed.
	 */
	private void type(int row, String text) {
		host.clickRow(R.id.listview1_1, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.edit_User_Pwd)).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(50);
	}

	@Test
	public void recordingModeIsSavedOnOkAndShownAgain() {
		// Menu row 4 is SD recording, and mode 0 is checked at first.
		openMenuRow(4);
		assertEquals(0, checkedMode());
		// Tapping row 1 only marks it; the camera gets mode 1 when OK is pressed, and OK also
		// returns to the menu.
		host.clickRow(R.id.listview1_1, 1);
		host.pressOk();
		assertEquals(1, camera.recordMode);
		assertSame(MainSettingActivity.class, host.currentScreen().getClass());
		openMenuRow(4);
		assertEquals(1, checkedMode());
	}

	@Test
	public void timeZoneChosenIsSentAndShown() {
		// Menu row 7 is the time zone; its row 0 opens the zone list.
		openMenuRow(7);
		host.clickRow(R.id.listview1_1, 0);
		assertSame(TimeZoneSelectActivity.class, host.currentScreen().getClass());
		// Choosing row 27 sends "27" as the camera's zone, and the menu later shows entry 27 of
		// the time_zone array.
		host.clickRow(R.id.listview1_1, 27);
		host.pressOk();
		assertEquals("27", camera.timeZone);
		host.back();
		openMenuRow(7);
		String zone = host.main.getResources().getStringArray(R.array.time_zone)[27];
		assertTrue(host.visibleTexts().contains(zone));
	}

	@Test
	public void passwordChangesOnlyWhenBothNewEntriesMatch() {
		openMenuRow(6);
		// The old password is right but the two new entries differ, so OK shows the mismatch alert
		// and changes neither the camera nor DeviceList.
		type(0, "admin1");
		type(1, "newpass1");
		type(2, "newpass2");
		host.pressOk();
		assertEquals(host.main.getString(R.string.tips_password_not_same),
				Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("admin1", camera.password);
		assertEquals("admin1", CameraListActivity.DeviceList.get(0).View_Password);

		// Only the repeat is typed again; the other two entries keep their values.
		type(2, "newpass1");
		host.pressOk();
		assertEquals("newpass1", camera.password);
		assertSame(MainSettingActivity.class, host.currentScreen().getClass());
		// The new password is also written to the database.
		assertEquals("newpass1", new DatabaseManager(RuntimeEnvironment.getApplication()).getDevices()[0].View_Password);
		// the camera connects again with the new password
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("dev_uid", UID);
		// The running CameraListActivity is fetched by name and given code 16 with the camera's
		// UID; its first device must then read connected.
		Util.getActivityByName("CameraListActivity").onRefresh(16, map);
		host.idle(300);
		assertEquals(host.main.getString(R.string.connstus_connected), CameraListActivity.DeviceList.get(0).Status);
	}
}
