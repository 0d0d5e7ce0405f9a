/*
 * Checks the camera settings screens against what the camera answers: the info screen, a reboot,
 * and a camera that is offline when one of its menu rows is opened. Each test saves one camera and
 * starts the app, then reaches the screens through AppHost. CAM1 answers from the start, while
 * CAM3's rows bring up the reconnect alert until the test sets its reachable flag to true.
 */
package com.evtalia.uCareCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.view.View;

import com.tutk.IOTC.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class CameraSettingTest {

	private static final String CAM1 = "EVT1SIREN0202V3LAN01";
	private static final String CAM3 = "EVT3NEW0302V1SETUP03";
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	/** Setting tab, the camera's row, then its menu row `row`. */
	private void openSetting(int row) {
		// The camera row is always 0, since each test saves a single camera.
		host.openSettingsMenu(0);
		host.clickRow(R.id.mainlistview, row);
		host.idle(300);
	}

	@Test
	public void cameraInfoShowsWhatTheCameraReports() {
		AppHost.saveCamera("Front door", CAM1, "admin1");
		host.start();
		// This extra wait lets the connection and the camera's info replies arrive.
		host.idle(300);
		openSetting(0);
		List<String> texts = host.visibleTexts();
		assertSame(CamInfoActivity.class, host.currentScreen().getClass());
		// These are the values CAM1 reports, and all of them must be on screen.
		assertTrue(texts.containsAll(Arrays.asList("192.168.1.20", "00AB12CD34E1", "0202V3", "14052001")));
		// a 0202 model has no connection row
		assertFalse(texts.contains(host.main.getString(R.string.wow_connection_state)));
	}

	@Test
	public void rebootReachesTheCameraAndClosesTheMenu() {
		AppHost.saveCamera("Front door", CAM1, "admin1");
		host.start();
		host.idle(300);
		host.openSettingsMenu(0);
		// btnReboot sits on the settings menu itself; after the request, the camera list is on top
		// again.
		host.click(R.id.btnReboot);
		host.idle(300);
		// Exactly one reboot request reached the camera.
		assertEquals(1, StandInCamera.find(CAM1).rebootCount);
		assertSame(SettingListActivity.class, host.currentScreen().getClass());
	}

	/** The offline camera's menu row `row`: the reconnect alert it shows. */
	private AlertDialog offlineAlert(int row) {
		AppHost.saveCamera("Garage", CAM3, "setup3");
		host.start();
		host.idle(300);
		openSetting(row);
		// The latest dialog is the one the row tap opened.
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.main.getString(R.string.dialog_reconnect_msg),
				Shadows.shadowOf(alert).getMessage().toString());
		return alert;
	}

	@Test
	public void offlineCameraAlertReturnsToTheListAndItReconnects() {
		AlertDialog alert = offlineAlert(0);
		// the camera comes up meanwhile; OK reconnects it
		StandInCamera.find(CAM3).reachable = true;
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// This longer wait gives the reconnect time to finish before the list is read.
		host.idle(500);
		assertSame(SettingListActivity.class, host.currentScreen().getClass());
		assertTrue(host.visibleTexts().contains(host.main.getString(R.string.connstus_connected)));
		openSetting(0);
		List<String> texts = host.visibleTexts();
		// After the reconnect, the info screen shows CAM3's model and the cable connection row,
		// which the 0202 model lacks.
		assertTrue(texts.contains("0302V1"));
		assertTrue(texts.contains(host.main.getString(R.string.wow_connection_cable)));
	}

	@Test
	public void offlineCameraSdRecordingShowsTheAlertAndItsOkReturnsToTheList() {
		// Row 4 (SD recording) of the offline camera: OK on its alert returns to the list and
		// leaves the framework's OK button hidden.
		offlineAlert(4).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(300);
		assertSame(SettingListActivity.class, host.currentScreen().getClass());
		assertEquals(View.GONE, host.main.findViewById(R.id.btnSettingOK).getVisibility());
	}
}
