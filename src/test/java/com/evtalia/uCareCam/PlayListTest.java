/*
 * Tests the play list tab's photo viewer. setUp makes the app's photo folder under /sdcard and the
 * phone's dcim folder. The test copies two sample JPEGs in, starts the host and steps through
 * next, copy, leaving and reopening the tab, move and delete, using the framework's menu. tearDown
 * stops the host and deletes either all of /sdcard, if setUp created it, or only the app's folder
 * tree, so a rerun starts empty.
 */
package com.evtalia.uCareCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

@RunWith(RobolectricTestRunner.class)
public class PlayListTest {

	/**
	 * These are item positions in the menu dialog, passed to clickOnItem.
	 */
	private static final int DELETE = 0, MOVE = 1, COPY = 2;
	// the app's folder, as the app names it; the photos sit in a folder below it
	private final File sdcard = new File("/sdcard");
	private final File folder = new File(sdcard, "uCareCam/EVT1SIREN0202V3LAN01");
	private boolean sdcardMade;
	private File dcim;
	private final AppHost host = new AppHost();

	@Before
	public void setUp() {
		// This must be read before mkdirs, which creates /sdcard itself.
		sdcardMade = !sdcard.exists();
		folder.mkdirs();
		// the phone's own photo folder
		dcim = new File(Environment.getExternalStorageDirectory(), "dcim");
		dcim.mkdirs();
	}

	@After
	public void tearDown() {
		host.stop();
		// The parent of the photo folder is /sdcard/uCareCam, so deleting it removes the copied
		// photos as well.
		delete(sdcardMade ? sdcard : folder.getParentFile());
	}

	/**
	 * Deletes depth first. For a plain or missing file listFiles returns null, the loop is skipped
	 * and only file.delete runs.
	 */
	private static void delete(File file) {
		File[] files = file.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		file.delete();
	}

	/** Presses the framework's menu button (after its 500 ms guard) and picks an item. */
	private void pickMenu(int item) {
		// 600 ms clears the 500 ms guard with 100 ms to spare.
		host.idle(600);
		host.main.findViewById(R.id.button4).performClick();
		// The latest alert dialog is the menu that the click has just opened.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		host.idle(100);
	}

	private void assertShows(String position, File photo) {
		List<String> texts = host.visibleTexts();
		// The list of texts is the failure message, so a failure shows what was on screen.
		assertTrue(texts.toString(), texts.contains(position) && texts.contains("Menu"));
		assertFalse(texts.contains("Cameras")); // the position bar stands in for the tabs
		ImageView image = (ImageView) host.currentScreen().findViewById(R.id.imgPhoto);
		// sameAs compares pixels with a fresh decode of the file, which proves this particular
		// photo is shown and not just any image.
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap().sameAs(BitmapFactory.decodeFile(photo.getPath())));
	}

	@Test
	public void theViewerShowsThePhotosAndItsMenuCopiesMovesAndDeletesThem() throws Exception {
		File first = new File(folder, "IMG_1.jpg"), second = new File(folder, "IMG_2.jpg");
		// Files.copy refuses to overwrite an existing target, which is one reason tearDown empties
		// the folder.
		Files.copy(new File("stubs/sdcard/cam1/IMG_131212_101500.jpg").toPath(), first.toPath());
		Files.copy(new File("stubs/sdcard/cam1/IMG_140520_091000.jpg").toPath(), second.toPath());
		host.start();
		assertFalse(host.visibleTexts().contains("Menu")); // the menu stands beside a photo only
		host.selectTab(R.id.activity_group_radioButton2);
		assertTrue(host.visibleTexts().contains(host.main.getString(R.string.play_list)));
		// IMG_1 is shown first, at position 1 of 2.
		assertShows("1/2", first);
		host.click(R.id.NextBut);
		assertShows("2/2", second);

		pickMenu(COPY);
		// Files.mismatch returns -1 only when both files are byte for byte equal, so dcim now
		// holds an exact copy under the same name.
		assertEquals(-1, Files.mismatch(second.toPath(), new File(dcim, "IMG_2.jpg").toPath()));

		// leaving the viewer gives the tabs back; the tab starts over when it is opened again
		host.main.findViewById(R.id.btnCameraAppInfo).performClick();
		host.idle(100);
		assertTrue(host.visibleTexts().contains("Cameras"));
		// The viewer's position bar and menu are gone along with the photo.
		assertFalse(host.visibleTexts().contains("2/2"));
		assertFalse(host.visibleTexts().contains("Menu"));
		host.selectTab(R.id.activity_group_radioButton2);
		// The reopened tab starts again at the first photo, not at the one last shown.
		assertShows("1/2", first);

		pickMenu(MOVE);
		assertFalse(first.exists());
		assertTrue(new File(dcim, "IMG_1.jpg").exists());
		// Once the first photo has moved, the second is the only one left, shown as 1 of 1.
		assertShows("1/1", second);

		pickMenu(DELETE);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Delete asks for confirmation first, and the file stays until the positive button is
		// pressed.
		assertEquals(host.main.getString(R.string.tips_delete_photo_confirm), shadowOf(confirm).getMessage());
		assertTrue(second.exists());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		host.idle(100);
		assertFalse(second.exists());
		// Deleting the last photo shows the no-photo text, and the tabs return.
		assertTrue(host.visibleTexts().contains(host.main.getString(R.string.txtNoPhoto)));
		assertTrue(host.visibleTexts().contains("Cameras"));
	}
}
