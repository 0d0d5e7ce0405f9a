/*
 * Drives the app through AppHost to check the theme choice made from the tab of radio button 4,
 * the paging of a content page, and the drag and pinch gestures on that page's picture. Each test
 * starts the app itself, either directly or through openFaq, and tearDown stops it, so each test
 * begins with no cameras in memory and no open screens. The checks read the screen: drawable
 * constant states for the theme, the shown bitmap and the Previous/Next visibility for paging, and
 * the image matrix for the gestures.
 */
package com.evtalia.uCareCam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

	/**
	 * JUnit builds a new test object for each test, so each test gets its own host and controller.
	 */
	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		// Stops whichever run the test started last; the theme test starts twice, and this ends
		// the second run.
		host.stop();
	}

	private void assertTheme(int cameraListIcon) {
		View radio = host.main.findViewById(R.id.activity_group_radioButton0);
		// getDrawable returns a new drawable on each call, so the two are compared by constant
		// state, which drawables loaded from one resource share.
		assertEquals(host.main.getDrawable(cameraListIcon).getConstantState(), radio.getBackground().getConstantState());
	}

	@Test
	public void aThemeChoiceChangesTheFrameworkAndStaysAfterARestart() {
		host.start();
		// Before any theme is chosen, the camera-list tab shows the modeb icon.
		assertTheme(R.drawable.icon_cameralist_modeb);
		host.selectTab(R.id.activity_group_radioButton4);
		// visibleTexts walks the views depth first, so the value shown after a label sits at the
		// label's index plus one.
		List<String> texts = host.visibleTexts();
		// an empty app folder uses "0.0" of space
		assertEquals("0.0 ", texts.get(texts.indexOf(host.main.getString(R.string.app_used_space)) + 1));
		host.clickRow(R.id.listviewitem2_1, 0);
		assertTrue(host.visibleTexts().contains(host.main.getString(R.string.app_ui_templates)));
		// The green theme must take effect at once, without a restart.
		host.click(R.id.btnGreen);
		assertTheme(R.drawable.icon_cameralist_modeg);
		host.stop();

		// start clears the camera lists and builds a new activity, so the green icon here cannot
		// come from the previous run's views.
		host.start();
		assertTheme(R.drawable.icon_cameralist_modeg);
	}

	private void assertPage(int drawable, int previous, int next) {
		ImageView image = (ImageView) host.currentScreen().findViewById(R.id.imgAppinfo);
		// sameAs compares pixels, so the page is recognised by its picture and not by the drawable
		// object.
		assertTrue(((BitmapDrawable) image.getDrawable()).getBitmap()
				.sameAs(BitmapFactory.decodeResource(host.main.getResources(), drawable)));
		assertEquals(previous, host.currentScreen().findViewById(R.id.PreviousBut).getVisibility());
		assertEquals(next, host.currentScreen().findViewById(R.id.NextBut).getVisibility());
	}

	/** App info, quick guide, FAQ. */
	private void openFaq() {
		host.start();
		host.selectTab(R.id.activity_group_radioButton4);
		host.clickRow(R.id.listviewitem2_1, 1);
		host.clickRow(R.id.listview1_1, 1);
	}

	@Test
	public void aContentPagePagesForwardAndBack() {
		openFaq();
		assertTrue(host.visibleTexts().contains(host.main.getString(R.string.app_faq)));
		// The FAQ has two pages: on the first only Next is visible, and on the last only Previous.
		assertPage(R.drawable.qa_00, View.GONE, View.VISIBLE);
		host.click(R.id.NextBut);
		assertPage(R.drawable.qa_01, View.VISIBLE, View.GONE);
		host.click(R.id.PreviousBut);
		assertPage(R.drawable.qa_00, View.GONE, View.VISIBLE);
	}

	@Test
	public void aPictureDraggedDownKeepsFivePixelsInViewAndAPinchKeepsTheDrag() {
		openFaq();
		ImageView image = (ImageView) host.currentScreen().findViewById(R.id.imgAppinfo);
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		// values[5] is the matrix's y translation.
		assertTrue(values[5] < 0); // the filled picture starts above the view's top
		// One finger goes down at (100, 100) and moves 1000 pixels down to (100, 1100), much
		// further than the picture can go.
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 1100, 0));
		image.getImageMatrix().getValues(values);
		// The drag is held so that the picture's bottom 5 pixels stay in view, which puts the y
		// translation at the view height minus 5.
		assertEquals(image.getHeight() - 5, values[5], 0.01);

		// a second finger pinches (gap 100 to 150): the dragged picture grows 1.5 times round the
		// fingers' midpoint
		Matrix expected = new Matrix(image.getImageMatrix());
		// The pivot 1150 is the midpoint when the second finger goes down, between 1100 and 1200,
		// not the later midpoint of 1175.
		expected.postScale(1.5f, 1.5f, 100, 1150);
		// The pointer index 1, shifted into the action's index bits, marks the second pointer as
		// the one that went down.
		image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 1200));
		image.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 1250));
		float[] pinched = new float[9];
		expected.getValues(values);
		image.getImageMatrix().getValues(pinched);
		// All nine values must match within 0.01, so the translation from the drag has to survive
		// the scale.
		assertArrayEquals(values, pinched, 0.01f);
	}

	/** The first finger at (100, 1100), the second at (100, y). */
	private static MotionEvent twoFingers(int action, float y) {
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] at = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		// Pointer ids are 0 and 1: PointerProperties ids start at 0, and only the second one is
		// set.
		fingers[1].id = 1;
		at[0].x = at[1].x = 100;
		at[0].y = 1100;
		at[1].y = y;
		// Both events share one timestamp of 20; the values after the coordinates are meta state,
		// buttons, x and y precision of 1, device, edge flags, source and flags.
		return MotionEvent.obtain(0, 20, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
