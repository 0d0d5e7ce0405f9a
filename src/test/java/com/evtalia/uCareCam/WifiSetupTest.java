/*
 * Drives the app's camera Wi-Fi setup screens end to end under Robolectric, through an AppHost
 * that starts the app, taps views and list rows and advances the main looper, while PhoneWifi
 * moves the phone between networks and StandInCamera holds what each camera was told. The helpers
 * toStep4, sendRouter, toWpsSearch and typeInRow walk the screens in the order the flow needs,
 * idling the looper after each tap so that posted work lands before the next one. Tests check the
 * screen class, visible texts, toasts and alert messages, and the router, router password and view
 * password a camera ends up with. runTimer drives a screen's java.util.Timer by hand, since the
 * looper clock does not move it.
 */
package com.evtalia.uCareCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Timer;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import com.tutk.IOTC.CameraAccessPoint;
import com.tutk.IOTC.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {

	/**
	 * UID of the camera being set up: it is listed alone after step 4, and once the camera is
	 * added it is listed followed by a newline and "connected".
	 */
	private static final String NEW_CAM = "EVT3NEW0302V1SETUP03";
	/**
	 * JUnit builds a new test instance for each test, so every test gets its own AppHost.
	 */
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		// Runs after every test, whether it passed or failed.
		host.stop();
	}

	@Test
	public void normalSetupPutsTheNewCameraOnTheRouterAndAddsIt() {
		host.start();
		toStep4();
		sendRouter(0, "homenet123");
		assertSame(AddNormalDeviceActivity.class, host.currentScreen().getClass());
		assertTrue(host.visibleTexts().contains(NEW_CAM));
		host.idle(1100); // the connect dialog's progress thread wakes once a second, and ends with the dialog
		// No thread may still be running code from CameraConnectListActivity's inner classes
		// (class names beginning with "CameraConnectListActivity$") once the dialog has ended.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values())
			for (StackTraceElement frame : stack)
				assertFalse(frame.getClassName().startsWith(CameraConnectListActivity.class.getName() + "$"));
		PhoneWifi.joinEnabledNetwork();
		// Row 2 of the add list opens the password dialog; reopening the row afterwards checks
		// that the dialog shows the typed password again.
		typeInRow(R.id.listview_add_normal_device, 2, R.id.edit_User_Pwd, "garage-42");
		host.clickRow(R.id.listview_add_normal_device, 2);
		assertEquals("garage-42", ((EditText) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.edit_User_Pwd)).getText().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		host.pressOk();
		host.idle(500);

		assertSame(CameraListActivity.class, host.currentScreen().getClass());
		// A size of exactly 1 shows that the camera was added once, not twice.
		assertEquals(1, CameraListActivity.DeviceList.size());
		assertTrue(host.visibleTexts().contains(NEW_CAM + "\nconnected"));
		StandInCamera cam = StandInCamera.find(NEW_CAM);
		assertEquals(PhoneWifi.HOME, cam.router);
		assertEquals("homenet123", cam.routerPassword);
		assertEquals("garage-42", cam.password);
		// The password must also reach the saved device row, read back through a new
		// DatabaseManager.
		assertEquals("garage-42", new DatabaseManager(host.main).getDevices()[0].View_Password);
	}

	@Test
	public void aSecondSetupInOneRunSavesToo() {
		host.start();
		toStep4();
		sendRouter(0, "homenet123");
		host.pressOk();
		StandInCamera.reload(); // the camera is reset to its factory state
		StandInCamera.find("EVI4IMWFA1093P7NHP80").routerPassword = "gr\u00fc\u00dfe 123"; // the router's password now
		host.selectTab(R.id.activity_group_radioButton1);
		toStep4();
		// The non-ASCII password checks that the text reaches the camera unchanged.
		sendRouter(0, "gr\u00fc\u00dfe 123");
		assertEquals("gr\u00fc\u00dfe 123", StandInCamera.find(NEW_CAM).routerPassword);
		// Row 1 holds the name field; the name then shows in the list, and the count of 1 after
		// two setups shows that only one device was saved.
		typeInRow(R.id.listview_add_normal_device, 1, R.id.edit_User_Name, "Garage");
		host.pressOk();
		host.idle(500);

		assertEquals(1, CameraListActivity.DeviceList.size());
		assertTrue(host.visibleTexts().contains("Garage"));
		assertTrue(host.visibleTexts().contains(NEW_CAM + "\nconnected"));
	}

	@Test
	public void noCameraHotspotEndsTheSearchAndStopsListening() {
		host.start();
		Context app = RuntimeEnvironment.getApplication();
		// With an empty scan result list, no camera hotspot can ever be found.
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(new ArrayList<ScanResult>());
		host.selectTab(R.id.activity_group_radioButton1);
		host.click(R.id.btnNormal);
		host.click(R.id.btnNext1);
		// Fifteen seconds of looper time let the search give up.
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		assertEquals(host.main.getString(R.string.step_2_p2p_not_found), ShadowToast.getTextOfLatestToast());
		assertEquals(host.main.getString(R.string.step_2_p2p_not_found), latestAlertMessage());
		// Once the search has ended, no receiver from step 2 may still be registered for scan
		// results.
		for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication())
				.getReceiversForIntent(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)))
			assertFalse(receiver.getClass().getName().startsWith(NomalModeStep2Activity.class.getName()));
		host.idle(500); // Next takes a click 500 ms after the last
		host.click(R.id.btnNext1); // a second search, and the phone sleeps until it gives up
		// The activity is paused while the second search runs, and its give-up must still show a
		// second toast.
		host.controller.pause();
		ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
		host.controller.resume();
		assertEquals(2, ShadowToast.shownToastCount()); // the second search ended as the first did
	}

	@Test
	public void anEmptyRouterPasswordIsRefused() {
		host.start();
		toStep4();
		// An ASSOCIATING supplicant state makes step 4 show its connecting tip.
		host.main.sendBroadcast(new Intent(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NEW_STATE,
				(Parcelable) SupplicantState.ASSOCIATING));
		host.idle(100);
		assertTrue(host.visibleTexts().contains(host.main.getString(R.string.tips_wifi_connecting)));
		// An empty password is refused with a toast, and the camera's router stays empty.
		sendRouter(0, "");
		assertEquals(host.main.getString(R.string.dialog_Password_CanNotEmpty), ShadowToast.getTextOfLatestToast());
		assertEquals("", StandInCamera.find(NEW_CAM).router);
		CameraAccessPoint.oldFirmware = true; // an older camera: the app falls back to tutk_setcamlinkto
		StandInCamera.find("EVI4IMWFA1093P7NHP80").routerPassword = "home&net 100%";
		// The & and % must reach the camera exactly as typed.
		sendRouter(0, "home&net 100%");
		assertEquals("home&net 100%", StandInCamera.find(NEW_CAM).routerPassword);
	}

	@Test
	public void aCameraThatNeverAppearsOnTheLanCannotBeConnected() throws Exception {
		host.start();
		toStep4();
		sendRouter(0, "not-the-password");
		// With the wrong password the camera never shows up, so the ticks run out and the screen
		// shows its can't-connect alert.
		runTimer(host.currentScreen());
		assertEquals(host.main.getString(R.string.dialog_dontconnect_cam), latestAlertMessage());
		assertSame(CameraConnectListActivity.class, host.currentScreen().getClass());
	}

	@Test
	public void cancellingTheConnectDialogOpensNoFinalStep() {
		host.start();
		toStep4();
		sendRouter(0, "not-the-password");
		// Cancelling the connect dialog must leave this screen in place with the OK button hidden.
		ShadowDialog.getLatestDialog().cancel();
		host.idle(100);
		assertSame(CameraConnectListActivity.class, host.currentScreen().getClass());
		assertEquals(View.GONE, host.main.findViewById(R.id.btnSettingOK).getVisibility());
	}

	@Test
	public void wpsSetupAddsACameraFoundOnTheRouter() {
		toWpsSearch();
		StandInCamera cam = StandInCamera.find(NEW_CAM);
		cam.linkTo(PhoneWifi.HOME, "homenet123", null); // WPS pressed on router and camera
		host.click(R.id.btnNext1);
		host.idle(200);
		assertSame(SelectUidActivity.class, host.currentScreen().getClass());
		assertTrue(host.visibleTexts().contains(NEW_CAM));
		host.clickRow(R.id.WifilistView2, 1);
		assertSame(AddWPSNormalDeviceActivity.class, host.currentScreen().getClass());
		// While the add screen is open the first tab is disabled; going back must hide OK again
		// and re-enable all five tabs.
		assertFalse(host.main.findViewById(R.id.activity_group_radioButton0).isEnabled());
		host.back();
		assertSame(SelectUidActivity.class, host.currentScreen().getClass());
		assertEquals(View.GONE, host.main.findViewById(R.id.btnSettingOK).getVisibility());
		for (int tab : new int[] { R.id.activity_group_radioButton0, R.id.activity_group_radioButton1,
				R.id.activity_group_radioButton2, R.id.activity_group_radioButton3, R.id.btnCameraAppInfo })
			assertTrue(host.main.findViewById(tab).isEnabled());
		host.clickRow(R.id.WifilistView2, 1);
		assertSame(AddWPSNormalDeviceActivity.class, host.currentScreen().getClass());
		assertFalse(host.main.findViewById(R.id.activity_group_radioButton0).isEnabled());
		typeInRow(R.id.listview_add_wps_normal_device, 2, R.id.edit_add_name, "setup3");
		// A 22-character code is refused with the security-code alert; after it is dismissed the
		// name stays and the code is not shown.
		typeInRow(R.id.listview_add_wps_normal_device, 3, R.id.edit_add_name, "a-code-far-too-long-21");
		host.pressOk();
		assertEquals(host.main.getString(R.string.tips_dev_security_code), latestAlertMessage());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle(100);
		assertTrue(host.visibleTexts().contains("setup3"));
		assertFalse(host.visibleTexts().contains("a-code-far-too-long-21"));
		typeInRow(R.id.listview_add_wps_normal_device, 3, R.id.edit_add_name, "garage-42");
		host.pressOk();
		host.idle(500);

		assertTrue(host.visibleTexts().contains(NEW_CAM + "\nconnected"));
		assertEquals("garage-42", cam.password);
		assertEquals("garage-42", new DatabaseManager(host.main).getDevices()[0].View_Password);
	}

	@Test
	public void wpsSetupWithNoCameraOnTheRouterFails() throws Exception {
		toWpsSearch();
		// With this camera off the LAN, the WPS search finds nothing, and the screen fails once
		// the ticks run out.
		StandInCamera.find("EVI4IMWFA1093P7NHP80").lan = false;
		host.click(R.id.btnNext1);
		runTimer(host.currentScreen());
		assertEquals(host.main.getString(R.string.dialog_wps_fail), latestAlertMessage());
	}

	/** Normal mode from the Wi-Fi tab to step 4: the phone joins the camera's hotspot on the way. */
	private void toStep4() {
		host.selectTab(R.id.activity_group_radioButton1);
		host.click(R.id.btnNormal);
		host.click(R.id.btnNext1);
		host.clickRow(R.id.concurlistView, 0);
		// Step 2 notices the phone's new network at its next 3 s check.
		PhoneWifi.joinEnabledNetwork();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // step 2 looks at the phone's network every 3 s
		host.click(R.id.btnNext1);
		// Waits out the 500 ms before another Next click is taken, and lets step 4 come up.
		host.idle(500);
		assertSame(CameraConnectListActivity.class, host.currentScreen().getClass());
	}

	/** Step 4: taps a router and types its password twice. */
	private void sendRouter(int row, String password) {
		// Both fields get the same text, so a mismatch between them is never what a test meets.
		host.clickRow(R.id.WifilistView2, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etnpassword)).setText(password);
		((EditText) dialog.findViewById(R.id.etnpassword2)).setText(password);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 500 ms lets the connect dialog and what follows from it run.
		host.idle(500);
	}

	/** WPS mode from the start to its LAN search: the phone, at the office, joins the home router. */
	private void toWpsSearch() {
		host.start();
		PhoneWifi.join(PhoneWifi.OFFICE);
		host.selectTab(R.id.activity_group_radioButton1);
		host.click(R.id.btnWPS);
		host.click(R.id.btnNext1);
		// Row 0 of the WPS router list takes the router password before the phone joins.
		typeInRow(R.id.WifilistView2, 0, R.id.edit_User_Pwd, "homenet123");
		PhoneWifi.joinEnabledNetwork();
		host.idle(100);
		assertSame(WPSModeStep3Activity.class, host.currentScreen().getClass());
	}

	/** Taps a row and types into the dialog it opens. */
	private void typeInRow(int listId, int row, int editId, String text) {
		host.clickRow(listId, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(editId)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// 100 ms lets the screen redraw the row with the confirmed value.
		host.idle(100);
	}

	private static String latestAlertMessage() {
		// Reads the message through the dialog's shadow.
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * The screen's java.util.Timer keeps real time (10 s a tick), which no looper clock moves: stop
	 * it and run its ticks here until the screen gives up.
	 */
	private void runTimer(Activity screen) throws Exception {
		((Timer) ReflectionHelpers.getField(screen, "mConnectCamTimer")).cancel();
		// The tick is the screen's inner ConnectTimerTask, built by reflection with the screen as
		// its outer instance.
		Constructor<?> task = Class.forName(screen.getClass().getName() + "$ConnectTimerTask")
				.getDeclaredConstructor(screen.getClass());
		task.setAccessible(true);
		Runnable tick = (Runnable) task.newInstance(screen);
		// Fifteen ticks cover 150 s of timer time at 10 s a tick; each runs on its own thread and
		// is joined before 20 ms of idling lets the looper run what it posted.
		for (int i = 0; i < 15; i++) {
			Thread timer = new Thread(tick);
			timer.start();
			timer.join();
			host.idle(20);
		}
		// 1200 ms lets the final alert appear.
		host.idle(1200);
	}
}
