package com.evtalia.uCareCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import android.view.KeyEvent;

import com.tutk.IOTC.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

	private static final String UID = "EVT1SIREN0202V3LAN01";
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** Presses and releases Back; returns the dialog it brings up. */
	private AlertDialog pressBack() {
		host.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.idle(100);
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
		assertEquals(1, StandInCamera.find(UID).sessionCount());

		pressBack().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		host.idle(100);
		assertFalse(host.main.isFinishing());
		assertEquals(null, shadowOf(host.main).getNextStartedActivity());

		pressBack().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		host.idle(100);
		Intent home = shadowOf(host.main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(host.main.isFinishing());
		assertEquals(1, StandInCamera.find(UID).sessionCount());

		pressBack().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(100);
		assertEquals(0, StandInCamera.find(UID).sessionCount());
		assertFalse(CameraListActivity.CameraList.get(0).isSessionConnected());
		assertTrue(host.main.isFinishing());
		// Robolectric's killProcess only records the kill
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
