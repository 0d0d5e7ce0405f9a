/*
 * Tests the camera's SD card file screen, reached through row 5 of the setting tab's camera menu.
 * It covers listing every file, searching one day, viewing a photo, playing clips frame by frame,
 * and stopping playback when another tab is chosen. It also covers a day with no files, a session
 * the camera refuses for playback, and a paged listing from a temporary card folder. That folder
 * is described in a properties file whose path is given through StandInCamera.PROPERTY. Helpers
 * read rows from the list adapter, tap rows without idling and sample the player's centre pixel as
 * a colour code.
 */
package com.evtalia.uCareCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;

import com.tutk.IOTC.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class SDCardTest {

	private static final String UID = "EVT1SIREN0202V3LAN01";
	private final AppHost host = new AppHost();
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void tearDown() {
		host.stop();
		// The property is a JVM-wide setting, so it is cleared to keep the temporary card from
		// reaching later tests.
		System.clearProperty(StandInCamera.PROPERTY);
	}

	@Test
	public void listsAllFilesThenOneDaysFiles() {
		openList();
		host.click(R.id.btnShowAllFiles);
		assertEquals(Arrays.asList("IMG_131212_101500.jpg", "IMG_140520_091000.jpg", "VID_131212_101010.avi",
				"VID_131212_143005.avi", "VID_140520_090000.avi"), rows());
		// Only the three names carrying the searched day remain.
		searchDay(2013, 12, 12);
		assertEquals(Arrays.asList("IMG_131212_101500.jpg", "VID_131212_101010.avi", "VID_131212_143005.avi"), rows());
	}

	@Test
	public void photoShowsClipPlaysItsFramesAndAnotherTabStopsPlayback() {
		openList();
		host.click(R.id.btnShowAllFiles);
		tap(0);
		assertSame(SDPhotoViewActivity.class, host.currentScreen().getClass());
		// A photo shows one colour for the whole second: green alone over the threshold.
		assertEquals(Arrays.asList("g"), colours(1000, false));
		assertEquals("IMG_131212_101500.jpg", StandInCamera.find(UID).lastPlayedFile);

		back();
		tap(2);
		// The clip's frames appear in turn as red, green and blue within 1.5 s.
		assertEquals(Arrays.asList("r", "g", "b"), colours(1500, false));
		assertTrue(host.visibleTexts().contains("VID_131212_101010.avi"));
		assertEquals("VID_131212_101010.avi", StandInCamera.find(UID).lastPlayedFile);

		back();
		tap(3);
		assertEquals(Arrays.asList("rg"), colours(1500, true)); // yellow, the first of four
		Activity player = host.currentScreen();
		host.selectTab(R.id.activity_group_radioButton1); // creates the Wi-Fi tab group: page 1
		host.idle(600);
		// Had the clip kept playing, a later frame would have replaced the yellow one. The
		// unchanged colour 600 ms after the tab switch shows that playback stopped.
		assertEquals("rg", colour((ImageView) player.findViewById(R.id.imgSDFrame)));
	}

	@Test
	public void dayWithoutFilesSaysNoContentAndRelaySessionGetsTheRelayMessage() {
		openList();
		searchDay(2014, 1, 1);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("\n\n2014/1/01, no recordings found.\n\n", message());
		assertEquals(0, rows().size());

		host.click(R.id.btnShowAllFiles);
		// With sessionMode 1 the tap shows the relay message, the list stays on top, and no file
		// is requested from the camera.
		StandInCamera.find(UID).sessionMode = 1;
		tap(2);
		host.idle(300);
		assertEquals(host.main.getString(R.string.txtRelayMessage), message());
		assertSame(SDCardListActivity.class, host.currentScreen().getClass());
		assertEquals("", StandInCamera.find(UID).lastPlayedFile);
	}

	/**
	 * A card whose listing takes two pages and holds a file that is neither clip nor photo: tapping
	 * it leaves the list usable; a later search is not closed by the first one's timeout.
	 */
	@Test
	public void pagedListingOtherFileRowAndALaterSearch() throws Exception {
		File card = tmp.newFolder("card");
		// %02d gives the suffixes 00 to 19. Adding the photo and the text file makes 22 rows, more
		// than one page.
		for (int i = 0; i < 20; i++)
			write(new File(card, String.format("VID_140101_0000%02d.avi", i)), "clip");
		write(new File(card, "IMG_140101_120000.jpg"), "photo");
		write(new File(card, "notes.txt"), "text");
		File props = tmp.newFile("cameras.properties");
		// Forward slashes keep a Windows temporary path free of backslashes, which properties
		// syntax reads as escapes.
		write(props, "cameras=cam1\ncam1.uid=" + UID + "\ncam1.password=admin1\ncam1.mode=2\ncam1.sdcard="
				+ card.getPath().replace('\\', '/') + "\n");
		System.setProperty(StandInCamera.PROPERTY, props.getPath());
		openList();
		host.click(R.id.btnShowAllFiles);
		List<String> rows = rows();
		assertEquals(22, rows.size());
		assertEquals("notes.txt", rows.get(21));

		// Tapping the row that is neither clip nor photo must leave the list working, so the photo
		// at row 0 still opens afterwards.
		tap(21);
		tap(0);
		assertSame(SDPhotoViewActivity.class, host.currentScreen().getClass());
		back();

		// 100 s pass first. The next 30 s then add up to 130 s, past the 120 s timeout of the
		// earlier search, while the new search is still waiting.
		ShadowLooper.idleMainLooper(100, TimeUnit.SECONDS);
		synchronized (StandInCamera.find(UID)) { // the camera is busy: no page comes yet
			host.click(R.id.btnShowAllFiles);
			Dialog loading = ShadowDialog.getLatestDialog();
			ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS); // past the first search's 120 s
			assertTrue(loading.isShowing());
		}
		// Once the camera's monitor is released, the new listing arrives and matches the first one
		// row for row.
		host.idle(300);
		assertEquals(rows, rows());
	}

	private void openList() {
		AppHost.saveCamera("Front door", UID, "admin1");
		host.start();
		host.idle(500);
		host.openSettingsMenu(0);
		host.clickRow(R.id.mainlistview, 5);
		assertSame(SDCardListActivity.class, host.currentScreen().getClass());
	}

	/** Back on a child screen: it finishes, and its group shows the one below. */
	private void back() {
		Activity screen = host.currentScreen();
		screen.getParent().finishFromChild(screen);
		host.idle(100);
	}

	private void searchDay(int year, int month, int day) {
		((DatePicker) host.currentScreen().findViewById(R.id.DatePicker)).updateDate(year, month - 1, day);
		host.click(R.id.btnDateSearch);
	}

	private List<String> rows() {
		ListView list = (ListView) host.currentScreen().findViewById(R.id.lstCameraList);
		List<String> rows = new ArrayList<String>();
		// Before any search the list has no adapter, and the result is an empty list.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			rows.add(list.getAdapter().getItem(i).toString());
		return rows;
	}

	/** Taps a row of the file list, without waiting, so that the first frame is not missed. */
	private void tap(int position) {
		ListView list = (ListView) host.currentScreen().findViewById(R.id.lstCameraList);
		// The row's position also serves as its id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** The colours the player shows, in turn, for up to `millis` (or until the first one). */
	private List<String> colours(long millis, boolean first) {
		List<String> seen = new ArrayList<String>();
		// Polls every 20 ms. A colour is recorded only when it differs from the last one, so a
		// frame that lasts several polls counts once. With first set, the loop ends after the
		// first colour.
		for (long t = 0; t < millis && !(first && seen.size() > 0); t += 20) {
			host.idle(20);
			Activity screen = host.currentScreen();
			// Other screens, or a frame that is not a bitmap, give null and are skipped.
			String c = screen instanceof SDCardPlayViewActivity ? colour((ImageView) screen.findViewById(R.id.imgSDFrame)) : null;
			if (c != null && (seen.isEmpty() || !c.equals(seen.get(seen.size() - 1))))
				seen.add(c);
		}
		return seen;
	}

	private static String colour(ImageView image) {
		if (!(image.getDrawable() instanceof BitmapDrawable))
			return null;
		Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
		int p = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
		// A channel above 80 contributes its letter. For example, yellow (255, 255, 0) gives "rg"
		// and pure blue gives "b".
		return (Color.red(p) > 80 ? "r" : "") + (Color.green(p) > 80 ? "g" : "") + (Color.blue(p) > 80 ? "b" : "");
	}

	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void write(File file, String text) throws Exception {
		FileWriter out = new FileWriter(file);
		out.write(text);
		out.close();
	}
}
