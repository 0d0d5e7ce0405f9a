/*
 * Checks what Back does, both on a tab's first screen and on a stack of setting screens. On a
 * tab's first screen, Back brings up the quit prompt, and pressBack checks that it shows the
 * dialog_Quit message. Its negative button keeps the app, neutral goes to the home screen and
 * positive ends the app. Ending is checked on the camera side through each StandInCamera's session
 * count.
 */
package com.evtalia.uCareCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.tutk.IOTC.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	private static final String UID = "EVT1SIREN0202V3LAN01", UID2 = "EVT2BABY0103V1P2P002";
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** Presses and releases Back; returns the quit prompt it brings up. */
	private AlertDialog pressBack() {
		host.back();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(host.main.getString(R.string.dialog_Quit), shadowOf(prompt).getMessage());
		return prompt;
	}

	@Test
	public void backAsksWhetherToQuitAndOkDisconnectsTheCamerasAndEndsTheApp() {
		AppHost.saveCamera("Front door", UID, "admin1");
		host.start();
		host.idle(500);
		// Once the camera has connected it holds one session.
		assertEquals(1, StandInCamera.find(UID).sessionCount());

		// Negative keeps the app running and starts nothing.
		pressBack().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.idle(100);
		assertFalse(host.main.isFinishing());
		assertEquals(null, shadowOf(host.main).getNextStartedActivity());

		pressBack().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		host.idle(100);
		// Neutral starts the home screen, but leaves the activity open and the camera's session in
		// place.
		Intent home = shadowOf(host.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(host.main.isFinishing());
		assertEquals(1, StandInCamera.find(UID).sessionCount());

		pressBack().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(100);
		// Positive closes the session on both the camera's side and the app's, then finishes the
		// activity.
		assertEquals(0, StandInCamera.find(UID).sessionCount());
		assertFalse(CameraListActivity.CameraList.get(0).isSessionConnected());
		assertTrue(host.main.isFinishing());
		// Robolectric's killProcess only records the kill
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backOnEverySettingScreenGoesBackOneLeavingNoOkThenAsksOnTheTabsFirstScreen() {
		AppHost.saveCamera("Front door", UID, "admin1");
		AppHost.saveCamera("Nursery", UID2, "admin2");
		host.start();
		host.idle(500);
		host.openSettingsMenu(0);
		// Menu row 2, then row 0 on the next screen, leads to the e-mail warning page.
		host.clickRow(R.id.mainlistview, 2);
		host.clickRow(R.id.listviewitem2_1, 0); // e-mail warning page, which arms OK
		host.idle(300);
		host.clickRow(R.id.listviewitem3_2, 1); // SD card full
		View ok = host.main.findViewById(R.id.btnSettingOK);
		// Choosing row 1 on that page makes the framework's OK visible.
		assertEquals(View.VISIBLE, ok.getVisibility());

		host.back();
		assertSame(WarningNotifyActivity.class, host.currentScreen().getClass());
		// Back goes to the previous screen and hides OK without it being pressed.
		assertEquals(View.GONE, ok.getVisibility());
		// The expected mask has only its two top bits set.
		assertEquals(0x80000000 | 0x40000000, StandInCamera.find(UID).emailMask);
		host.back();
		assertSame(MainSettingActivity.class, host.currentScreen().getClass());
		// Each Back removes one screen: the menu, then the camera list.
		host.back();
		assertSame(SettingListActivity.class, host.currentScreen().getClass());

		// On the tab's first screen Back asks again, and OK ends the sessions of both cameras.
		pressBack().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(100);
		assertEquals(0, StandInCamera.find(UID).sessionCount());
		assertEquals(0, StandInCamera.find(UID2).sessionCount());
		assertTrue(host.main.isFinishing());
	}
}
