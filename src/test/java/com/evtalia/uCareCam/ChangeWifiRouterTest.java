/*
 * Tests the settings screen that moves a camera to another Wi-Fi router. It covers listing the
 * networks the camera sees, joining one, the password checks in the join dialog, a camera that
 * stops answering, and a network list longer than one page. search saves one camera, starts the
 * app, opens menu row 1 and taps the search row; networks reads the Essid entry of each found row,
 * and join fills the dialog's two password fields. The last test points StandInCamera.PROPERTY at
 * a properties file of its own, and tearDown clears the property so that later tests get the
 * default cameras.
 */
package com.evtalia.uCareCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.tutk.IOTC.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class ChangeWifiRouterTest {

	private static final String NURSERY = "EVT2BABY0103V1P2P002";
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
		// The property is cleared after stop, so only the test that set it sees its camera file.
		System.clearProperty(StandInCamera.PROPERTY);
	}

	/** Opens "change Wi-Fi router" of the saved camera and searches the networks it sees. */
	private void search(String uid, String pwd) {
		AppHost.saveCamera("Nursery", uid, pwd);
		host.start();
		// The 500 ms wait lets the camera connect before its menu is opened.
		host.idle(500);
		host.openSettingsMenu(0);
		host.clickRow(R.id.mainlistview, 1);
		host.idle(300);
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS); // the loading timeout is dropped once loaded
		// Row 0 of this list starts the search for networks.
		host.clickRow(R.id.changeWifiRouterlist1_4, 0);
		host.idle(300);
	}

	private List<String> networks() {
		// The rows are read from the adapter, not from the views, so rows below the visible ones
		// count too.
		ListView list = (ListView) host.currentScreen().findViewById(R.id.changeWifiRouterlist1_3);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(((java.util.Map<?, ?>) list.getAdapter().getItem(i)).get("Essid").toString());
		return rows;
	}

	private void join(int row, String pwd, String pwd2) {
		host.clickRow(R.id.changeWifiRouterlist1_3, row);
		// The row tap opens the password dialog, and both fields are filled before its positive
		// button is pressed.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etnpassword)).setText(pwd);
		((EditText) dialog.findViewById(R.id.etnpassword2)).setText(pwd2);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle(300);
	}

	@Test
	public void listsTheCamerasNetworksAndJoiningOneIsHeld() {
		search(NURSERY, "admin2");
		assertTrue(host.visibleTexts().contains("Office_5F")); // the router it is on
		// FarAway at -96 dBm is too weak to list
		assertEquals(Arrays.asList("Office_5F\nSignal: Very Strong", "LabNet\nSignal: Normal"), networks());

		// Row 1 is LabNet; matching passwords send the router name and its password to the camera.
		join(1, "lab-pass", "lab-pass");
		StandInCamera camera = StandInCamera.find(NURSERY);
		assertEquals("LabNet", camera.router);
		assertEquals("lab-pass", camera.routerPassword);
		assertEquals(1, camera.rebootCount); // model 0103V1 reboots to join
		assertSame(SettingListActivity.class, host.currentScreen().getClass());
		// The list shows connected only after this wait, once the camera is back.
		host.idle(300);
		assertTrue(host.visibleTexts().contains("connected")); // back on its new router
	}

	@Test
	public void aWrongRouterPasswordLeavesTheCameraOffline() {
		search("EVT1SIREN0202V3LAN01", "admin1");
		join(1, "not-office5f", "not-office5f"); // Office_5F, where the Nursery camera uses office5f
		// After a wrong router password the camera is unreachable, and the list then shows it
		// offline.
		assertFalse(StandInCamera.find("EVT1SIREN0202V3LAN01").reachable);
		host.idle(300);
		assertTrue(host.visibleTexts().contains("offline"));
	}

	@Test
	public void anEmptyOrMismatchedPasswordShowsItsMessageAndSendsNothing() {
		search(NURSERY, "admin2");
		// Both fields empty gives the empty-password toast.
		join(1, "", "");
		assertEquals(host.main.getString(R.string.dialog_Password_CanNotEmpty), ShadowToast.getTextOfLatestToast());
		// A single character differs, so the wrong-password toast shows; nothing reaches the
		// camera, which stays on Office_5F, and the join screen stays open.
		join(1, "lab-pass", "lab-pas");
		assertEquals(host.main.getString(R.string.dialog_wrongpwd), ShadowToast.getTextOfLatestToast());
		assertEquals("Office_5F", StandInCamera.find(NURSERY).router);
		assertSame(ChangeWifiRouterActivity.class, host.currentScreen().getClass());
	}

	@Test
	public void aCameraThatNeverAnswersEndsInTheReconnectAlert() {
		AppHost.saveCamera("Nursery", NURSERY, "admin2");
		host.start();
		host.idle(500);
		host.openSettingsMenu(0);
		CameraListActivity.CameraList.get(0).disconnect(); // requests now go unanswered
		host.clickRow(R.id.mainlistview, 1);
		// 31 seconds of looper time pass the loading timeout with no answer, which brings up the
		// reconnect alert.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(host.main.getString(R.string.dialog_reconnect_msg), Shadows.shadowOf(alert).getMessage().toString());
		alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// OK on the alert returns to the camera list.
		host.idle(300);
		assertSame(SettingListActivity.class, host.currentScreen().getClass());
	}

	@Test
	public void aListLongerThanOnePageArrivesWhole() throws Exception {
		File file = File.createTempFile("cameras", ".properties");
		file.deleteOnExit();
		StringBuilder wifi = new StringBuilder();
		List<String> expected = new ArrayList<String>();
		// Twelve networks, Net10 to Net21, with even ones at -50 and odd ones at -80. For example,
		// i = 11 adds ",Net11:-80" and expects the row "Net11\nSignal: Weak".
		for (int i = 10; i < 22; i++) {
			wifi.append(",Net").append(i).append(i % 2 == 0 ? ":-50" : ":-80");
			expected.add("Net" + i + "\nSignal: " + (i % 2 == 0 ? "Very Strong" : "Weak"));
		}
		FileWriter out = new FileWriter(file);
		// The file lists one camera, c, on router Net10; wifi.substring(1) drops the leading
		// comma.
		out.write("cameras=c\nc.uid=EVT9LONGLIST0000009\nc.password=p9\nc.model=0302V1\nc.router=Net10\nc.wifi="
				+ wifi.substring(1) + "\n");
		out.close();
		// The property is set before search, because start reloads the StandInCamera set and so
		// reads this file.
		System.setProperty(StandInCamera.PROPERTY, file.getPath());
		search("EVT9LONGLIST0000009", "p9");
		// All 12 networks arrive in order, not just the first page.
		assertEquals(expected, networks());
	}
}
