/*
 * Robolectric tests of the add-camera flow driven through AppHost. Each test opens the add form,
 * fills its rows through their dialogs, presses OK and checks the camera list's rows, the alert
 * messages and the number of saved devices. AppHost.saveCamera seeds a saved camera before start.
 * tearDown stops whichever host is current and clears CaptureActivity's property, which only the
 * QR test sets.
 */
package com.evtalia.uCareCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.jwetherell.quick_response_code.CaptureActivity;
import com.tutk.IOTC.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {

	/**
	 * Each UID is 20 characters long. The form test's 8-character EVT2BABY draws the UID character
	 * warning instead.
	 */
	private static final String CAM1 = "EVT1SIREN0202V3LAN01", CAM2 = "EVT2BABY0103V1P2P002", CAM3 = "EVT3NEW0302V1SETUP03";
	/**
	 * Replaced mid-test to start the app again over the same database; tearDown stops whichever
	 * instance is current.
	 */
	private AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
		System.clearProperty(CaptureActivity.PROPERTY);
	}

	/** Taps a row of the add form, types into its dialog and presses the dialog's OK. */
	private void fillRow(int row, int editId, String text) {
		// Rows used here: 0 is the UID, 1 the name and 2 the password. The idle lets the work
		// posted by the dialog's OK run.
		host.clickRow(R.id.listview_add_device, row);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(editId)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.idle(100);
	}

	private void pressOkAndConnect() {
		host.click(R.id.btnOK);
		// 500 ms gives each camera time to report its state before the list is checked.
		host.idle(500);
	}

	private static String latestMessage() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static String text(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}

	private static int saved() {
		// Counts the records in the database rather than the in-memory list, so it shows what
		// survives a restart.
		return new DatabaseManager(RuntimeEnvironment.getApplication()).getDevices().length;
	}

	@Test
	public void typedCamerasAreListedWithTheirStateAndAgainAfterARestart() {
		host.start();
		host.click(R.id.btnAddCamera);
		// No name is typed for the first camera, so it is listed as Camera1.
		fillRow(0, R.id.edit_User_Uid, CAM1);
		fillRow(2, R.id.edit_User_Pwd, "admin1");
		pressOkAndConnect();
		host.click(R.id.btnAddCamera);
		fillRow(0, R.id.edit_User_Uid, CAM2);
		fillRow(1, R.id.edit_User_Name, "Nursery");
		// A wrong password still saves the camera; its row shows "wrong security code".
		fillRow(2, R.id.edit_User_Pwd, "wrong");
		pressOkAndConnect();
		assertTrue(host.currentScreen() instanceof CameraListActivity);
		assertListed();
		host.stop();
		// The second host reads the same saved records, so the list must come back with the same
		// names and states.
		host = new AppHost();
		host.start();
		host.idle(500);
		assertListed();
		assertEquals(2, saved());
	}

	private void assertListed() {
		List<String> texts = host.visibleTexts();
		assertTrue(texts.toString(), texts.contains("Camera1") && texts.contains(CAM1 + "\nconnected"));
		assertTrue(texts.contains("Nursery") && texts.contains(CAM2 + "\nwrong security code"));
		// The first module name recorded is 0202V3.
		assertEquals("0202V3", CameraListActivity.ModuleNameList.get(0));
	}

	@Test
	public void theListHasItsTitleAgainAndAnUnknownUidIsListedAsUnknownDevice() {
		AppHost.saveCamera("Garage", CAM3, "setup3"); // known, offline
		host.start();
		host.click(R.id.btnAddCamera);
		// The title is checked after Cancel and again after an unknown UID is added, since both
		// return to the list.
		host.click(R.id.btnCancel);
		assertEquals(text(R.string.camera_list), title());
		host.click(R.id.btnAddCamera);
		fillRow(0, R.id.edit_User_Uid, "EVT0NOSUCHCAMERA0000");
		pressOkAndConnect();
		assertEquals(text(R.string.camera_list), title());
		List<String> texts = host.visibleTexts();
		// The unknown UID is still listed, with the status "unknown device".
		assertTrue(texts.toString(), texts.contains("EVT0NOSUCHCAMERA0000\nunknown device") && texts.contains(CAM3 + "\noffline"));
	}

	private String title() {
		return ((TextView) host.main.findViewById(R.id.txtTitle)).getText().toString();
	}

	@Test
	public void aFormMistakeShowsItsWarningAndSavesNothing() {
		AppHost.saveCamera("Front door", CAM1, "admin1");
		host.start();
		host.click(R.id.btnAddCamera);
		fillRow(0, R.id.edit_User_Uid, "EVT2BABY");
		assertEquals(text(R.string.tips_dev_uid_character_), latestMessage());
		fillRow(1, R.id.edit_User_Name, "");
		assertEquals(text(R.string.tips_camera_name), latestMessage());
		fillRow(1, R.id.edit_User_Name, "Door: back");
		assertTrue(latestMessage().startsWith(text(R.string.tips_mag_name_invalid_character)));
		// OK reports one problem at a time. Each step below corrects the reported field and
		// presses OK again to reach the next check.
		host.click(R.id.btnOK);
		assertEquals(text(R.string.tips_dev_uid), latestMessage());
		// A lower-case copy of a saved UID counts as a duplicate, and "FRONT DOOR" below as a
		// duplicate name, so both comparisons ignore case.
		fillRow(0, R.id.edit_User_Uid, CAM1.toLowerCase());
		host.click(R.id.btnOK);
		assertEquals(text(R.string.tips_add_camera_duplicated), latestMessage());
		fillRow(0, R.id.edit_User_Uid, CAM2);
		fillRow(1, R.id.edit_User_Name, "FRONT DOOR");
		host.click(R.id.btnOK);
		assertEquals(text(R.string.tips_add_camera_nickname_duplicated), latestMessage());
		// A one-character name is too short.
		fillRow(1, R.id.edit_User_Name, "N");
		host.click(R.id.btnOK);
		assertEquals(text(R.string.tips_name_too_short_or_long), latestMessage());
		fillRow(1, R.id.edit_User_Name, "Nursery");
		// A 16-character password is too long.
		fillRow(2, R.id.edit_User_Pwd, "0123456789abcdef");
		host.click(R.id.btnOK);
		assertEquals(text(R.string.tips_password_too_long), latestMessage());
		// After every rejection the form stays open, and neither the database nor DeviceList gains
		// a camera.
		assertTrue(host.currentScreen() instanceof AddDeviceActivity);
		assertEquals(1, saved());
		assertEquals(1, CameraListActivity.DeviceList.size());
	}

	private static TextView searchRow(ListView results, int position, int id) {
		// Reads a row through a fresh adapter view, so the check does not depend on the dialog's
		// list having laid out its children.
		return (TextView) results.getAdapter().getView(position, null, results).findViewById(id);
	}

	@Test
	public void lanSearchAndQrScanFillTheUid() throws Exception {
		AppHost.saveCamera("Front door", CAM1, "admin1");
		host.start();
		host.click(R.id.btnAddCamera);
		host.click(R.id.btnSearch);
		AlertDialog search = ShadowAlertDialog.getLatestAlertDialog();
		ListView results = (ListView) search.findViewById(R.id.lstSearchResult);
		// At first only the saved camera answers the search, and tapping it gives the duplicate
		// warning instead of filling the form.
		assertEquals(1, results.getAdapter().getCount());
		assertEquals("192.168.1.20", searchRow(results, 0, R.id.ip).getText().toString());
		View mark = results.getAdapter().getView(0, null, results).findViewById(R.id.img);
		assertNotNull(mark.getBackground());
		results.performItemClick(null, 0, 0);
		assertEquals(text(R.string.tips_add_camera_duplicated), latestMessage());
		// the new camera joins the router: a refresh finds it, a tap fills the UID row
		StandInCamera.find(CAM3).linkTo("HomeNet", "homenet123", "");
		search.findViewById(R.id.btnRefresh).performClick();
		// After the refresh the new camera is the second row.
		assertEquals(2, results.getAdapter().getCount());
		assertEquals(CAM3, searchRow(results, 1, R.id.uid).getText().toString());
		results.performItemClick(null, 1, 1);
		host.idle(100);
		// Tapping a new camera closes the search dialog and puts its UID into the form's UID row.
		assertFalse(search.isShowing());
		assertTrue(host.visibleTexts().contains(CAM3));
		fillRow(2, R.id.edit_User_Pwd, "setup3");
		pressOkAndConnect();
		assertTrue(host.visibleTexts().contains(CAM3 + "\nconnected"));

		// a QR code image stands in for the phone's camera
		BitMatrix code = new QRCodeWriter().encode(CAM2, BarcodeFormat.QR_CODE, 200, 200);
		int[] pixels = new int[200 * 200];
		for (int i = 0; i < pixels.length; i++)
			pixels[i] = code.get(i % 200, i / 200) ? 0xff000000 : 0xffffffff;
		File png = File.createTempFile("uid", ".png");
		png.deleteOnExit();
		FileOutputStream out = new FileOutputStream(png);
		Bitmap.createBitmap(pixels, 200, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		// The PNG's path reaches CaptureActivity through this system property; tearDown clears it.
		System.setProperty(CaptureActivity.PROPERTY, png.getPath());
		host.click(R.id.btnAddCamera);
		host.click(R.id.btnScan);
		// Builds the scan screen from the intent btnScan started, and setup runs its lifecycle.
		// After the idle its UID shows in the form.
		Robolectric.buildActivity(CaptureActivity.class, shadowOf(host.main).getNextStartedActivity()).setup();
		host.idle(100);
		assertTrue(host.visibleTexts().contains(CAM2));
		fillRow(2, R.id.edit_User_Pwd, "admin2");
		pressOkAndConnect();
		assertTrue(host.visibleTexts().contains(CAM2 + "\nconnected"));
		// Three cameras are saved: the seeded one, CAM3 from the search and CAM2 from the QR code.
		assertEquals(3, saved());
	}
}
