/*
 * Tests the warning notify pages of the setting tab: e-mail, phone schedule, mail server and
 * siren. setUp saves one camera, starts the host, keeps its StandInCamera and opens row 2 of that
 * camera's menu. Each test opens one page through open, edits it and presses OK, then checks the
 * fields the camera received and the page shown afterwards. The last two tests check that a reply
 * arriving after the timeout leaves the reconnect alert up, and that cancelling while a page loads
 * goes back without building it.
 */
package com.evtalia.uCareCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.tutk.IOTC.StandInCamera;

/** Setting tab → camera → "warning notify setting": e-mail, phone, mail server and siren pages. */
@RunWith(RobolectricTestRunner.class)
public class WarningNotifyTest {

	private static final String UID = "EVT1SIREN0202V3LAN01";
	private final AppHost host = new AppHost();
	/**
	 * Tests read from this object what the app wrote to the camera.
	 */
	private StandInCamera camera;

	@Before
	public void setUp() {
		AppHost.saveCamera("Front door", UID, "admin1");
		host.start();
		host.idle(500);
		camera = StandInCamera.find(UID);
		host.openSettingsMenu(0);
		host.clickRow(R.id.mainlistview, 2);
	}

	@After
	public void tearDown() {
		host.stop();
	}

	/** Opens row `row` of the warning notify page and lets the page load. */
	private void open(int row) {
		host.clickRow(R.id.listviewitem2_1, row);
		host.idle(300);
	}

	private void type(int listId, int row, String text) {
		// getChildAt counts only laid-out rows, so row must be one on screen.
		ListView list = (ListView) host.currentScreen().findViewById(listId);
		((EditText) list.getChildAt(row).findViewById(R.id.list_item_editcontent)).setText(text);
	}

	private String text(int id) {
		return host.main.getString(id);
	}

	@Test
	public void emailPageChangeSavedWithOkIsWhatTheCameraHoldsAndShowsAgain() throws Exception {
		open(0);
		// The address shown here comes from the camera before any edit.
		assertTrue(host.visibleTexts().contains("user@example.com"));
		// switches, triggers, push name, address and mail server rows fit one 480x800 screen
		host.writePng(new File("target/warning-email.png"));
		View last = host.currentScreen().findViewById(R.id.listviewitem3_5);
		int[] at = new int[2];
		last.getLocationInWindow(at);
		// at[1] is the top of the last list in the window, so top plus height at most 800 means it
		// ends on screen.
		assertTrue(at[1] + last.getHeight() <= 800);
		// the push notice name is saved by its own dialog
		host.clickRow(R.id.listviewitem3_3, 0);
		AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) rename.findViewById(R.id.edit_add_name)).setText("Porch");
		rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(300);
		// The dialog stores the name at once, before the page's OK is pressed.
		assertEquals("Porch", camera.pushName);

		type(R.id.listviewitem3_4, 0, "alerts@home.example");
		host.clickRow(R.id.listviewitem3_2, 0); // SD card removed
		host.pressOk();
		// The ORed literals are negative ints, 0xC4000000 together. Checking the first trigger
		// adds 0x04000000 to the e-mail mask and leaves the phone mask unchanged.
		assertEquals(0x80000000 | 0x40000000 | 0x04000000, camera.emailMask);
		assertEquals(0x80000000 | 0x40000000, camera.phoneMask);
		assertEquals("alerts@home.example", camera.email);
		// OK returns to the warning notify page itself.
		assertSame(WarningNotifyActivity.class, host.currentScreen().getClass());

		open(0);
		assertTrue(host.visibleTexts().contains("alerts@home.example"));
		assertTrue(host.visibleTexts().contains("Porch"));
		ListView checks = (ListView) host.currentScreen().findViewById(R.id.listviewitem3_2);
		// The reopened page shows the trigger saved above as checked and the next one unchanged.
		assertTrue(((CheckBox) checks.getChildAt(0).findViewById(R.id.chkbox_list_item_content2)).isChecked());
		assertFalse(((CheckBox) checks.getChildAt(1).findViewById(R.id.chkbox_list_item_content2)).isChecked());
	}

	private void pickSchedule(int startHour, int startMinute, int endHour, int endMinute) {
		// Row 5 is the time row, which exists only once the schedule switch is on.
		host.clickRow(R.id.listviewitem2_1, 5);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		TimePicker start = (TimePicker) dialog.findViewById(R.id.timePickerStart);
		TimePicker end = (TimePicker) dialog.findViewById(R.id.timePickerEnd);
		// setHour and setMinute are the TimePicker setters from API 23 onwards.
		start.setHour(startHour);
		start.setMinute(startMinute);
		end.setHour(endHour);
		end.setMinute(endMinute);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(100);
	}

	@Test
	public void phoneScheduleWithEqualStartAndEndIsRefused() {
		open(1);
		// rows: alert, motion, motion sensitivity, sound, schedule switch (+ its time once on)
		host.clickRow(R.id.listviewitem2_1, 4);
		String format = text(R.string.phone_alert_time_format);
		// Switching the schedule on shows the default range.
		assertTrue(host.visibleTexts().contains(format + " 08:00 ~ 18:00"));

		// Equal start and end raise an error dialog, and the shown range keeps its old value.
		pickSchedule(9, 30, 9, 30);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals(text(R.string.phone_error_start_equal_end), Shadows.shadowOf(error).getTitle().toString());
		assertTrue(host.visibleTexts().contains(format + " 08:00 ~ 18:00"));

		// An end before the start is accepted, giving a range that runs past midnight.
		pickSchedule(22, 0, 6, 30);
		assertTrue(host.visibleTexts().contains(format + " 22:00 ~ 06:30"));
		host.pressOk();
		assertEquals(1, camera.scheduleSwitch);
		assertEquals(22, camera.scheduleStartHour);
		assertEquals(0, camera.scheduleStartMinute);
		assertEquals(6, camera.scheduleEndHour);
		assertEquals(30, camera.scheduleEndMinute);
		// Saving the schedule leaves the phone mask as setUp found it.
		assertEquals(0x80000000 | 0x40000000, camera.phoneMask);
	}

	@Test
	public void smtpFormSavesItsFields() {
		open(0);
		host.clickRow(R.id.listviewitem3_5, 0);
		host.idle(300);
		assertTrue(host.visibleTexts().contains("smtp.example.com"));
		host.click(R.id.button); // advanced: port row and authentication switch
		assertTrue(host.visibleTexts().contains("25"));
		type(R.id.listviewitem3_1, 0, "mail.home.example");
		type(R.id.listviewitem3_1, 1, "me@home.example");
		type(R.id.listviewitem3_1, 2, "s3cret");
		type(R.id.listviewitem3_1, 3, "587");
		host.clickRow(R.id.listviewitem3_2, 0); // authentication off
		host.pressOk();
		assertEquals("mail.home.example", camera.smtpServer);
		assertEquals("me@home.example", camera.smtpUser);
		assertEquals("s3cret", camera.smtpPassword);
		assertEquals(587, camera.smtpPort);
		assertEquals(0, camera.smtpAuth);
		assertEquals(0, camera.mailMode);
		// A successful save shows the success toast and stays on the e-mail page.
		assertEquals(text(R.string.dialog_setmail_success), ShadowToast.getTextOfLatestToast());
		assertSame(WarningNotifyNextPageActivity.class, host.currentScreen().getClass());
	}

	@Test
	public void sirenPageOnSirenModelSavesAndInterrupts() {
		assertTrue(host.visibleTexts().contains(text(R.string.siren_Dout)));
		open(2);
		assertSame(SirenDoutActivity.class, host.currentScreen().getClass());
		host.click(R.id.button);
		// One press of the interrupt button reaches the camera once and shows the reply toast.
		assertEquals(1, camera.sirenInterruptCount);
		assertEquals(text(R.string.siren_Dout_interrupt_reply), ShadowToast.getTextOfLatestToast());

		host.clickRow(R.id.listviewitem3_1, 0); // switch on
		host.clickRow(R.id.listviewitem3_2, 1); // short
		host.pressOk();
		assertEquals(1, camera.sirenSwitch);
		assertEquals(0, camera.sirenCycling);
		assertEquals(1, camera.sirenLoopStop);
		assertSame(WarningNotifyActivity.class, host.currentScreen().getClass());
	}

	@Test
	public void sirenSettingsArrivingAfterTheTimeoutKeepTheReconnectAlert() {
		// The listener blocks the delivering thread on this latch for up to 5 s. That keeps the
		// settings reply from the page until the alert has appeared.
		final CountDownLatch late = new CountDownLatch(1);
		// CameraList entry 0 is the app's object for the one saved camera.
		CameraListActivity.CameraList.get(0).registerIOTCListener(new IRegisterIOTCListener() {
			public void receiveIOCtrlData(Camera c, int ch, int type, byte[] data) {
				if (type == 1355) // holds the reply back from the listeners after this one
					try { late.await(5, TimeUnit.SECONDS); } catch (InterruptedException e) { }
			}
			public void receiveFrameNull() {}
			public void receiveFrameData(Camera c, int ch, Bitmap b, int i) {}
			public void receiveFrameInfo(Camera c, int ch, long r, int f, int o, int l, int n, int m) {}
			public void receiveSessionInfo(Camera c, int r) {}
			public void receiveChannelInfo(Camera c, int ch, int r) {}
		});
		open(2);
		// 31 s of main-looper time pass while the reply is held back, enough for the reconnect
		// alert to appear.
		ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(text(R.string.dialog_reconnect_msg), Shadows.shadowOf(alert).getMessage().toString());
		late.countDown(); // the settings arrive now
		host.idle(300);
		// The reply that arrives afterwards must not close the alert.
		assertTrue(alert.isShowing());
	}

	@Test
	public void cancelWhileLoadingLeavesWithoutBuildingThePage() {
		open(0);
		CameraListActivity.CameraList.get(0).disconnect(); // requests now go unanswered
		host.clickRow(R.id.listviewitem3_5, 0);
		// The positive button of the loading dialog cancels the request.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(100);
		// Cancelling keeps the e-mail page on top instead of opening the mail server form.
		assertSame(WarningNotifyNextPageActivity.class, host.currentScreen().getClass());

		((TabGroupActivity) host.currentScreen().getParent()).goBack();
		// The same cancel on the phone page must leave the warning notify list in place.
		open(1);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(100);
		assertSame(WarningNotifyActivity.class, host.currentScreen().getClass());
		// The framework's OK button stays hidden, since no page was built.
		assertEquals(View.GONE, host.main.findViewById(R.id.btnSettingOK).getVisibility());
	}
}
