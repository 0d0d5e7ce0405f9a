package com.evtalia.uCareCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

@RunWith(RobolectricTestRunner.class)
public class AppInfoTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	private void assertTheme(int cameraListIcon) {
		View radio = host.main.findViewById(R.id.activity_group_radioButton0);
		assertEquals(host.main.getDrawable(cameraListIcon).getConstantState(), radio.getBackground().getConstantState());
	}

	@Test
	public void aThemeChoiceChangesTheFrameworkAndStaysAfterARestart() {
		host.start();
		assertTheme(R.drawable.icon_cameralist_modeb);
		host.selectTab(R.id.activity_group_radioButton4);
		List<String> texts = host.visibleTexts();
		// an empty app folder uses "0.0" of space
		assertEquals("0.0 ", texts.get(texts.indexOf(host.main.getString(R.string.app_used_space)) + 1));
		host.clickRow(R.id.listviewitem2_1, 0);
		assertTrue(host.visibleTexts().contains(host.main.getString(R.string.app_ui_templates)));
		host.click(R.id.btnGreen);
		assertTheme(R.drawable.icon_cameralist_modeg);
		host.stop();

		host.start();
		assertTheme(R.drawable.icon_cameralist_modeg);
	}

	private void assertPage(int drawable, int previous, int next) {
		ImageView image = (ImageView) host.currentScreen().findViewById(R.id.imgAppinfo);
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
		assertPage(R.drawable.qa_00, View.GONE, View.VISIBLE);
		host.click(R.id.NextBut);
		assertPage(R.drawable.qa_01, View.VISIBLE, View.GONE);
		host.click(R.id.PreviousBut);
		assertPage(R.drawable.qa_00, View.GONE, View.VISIBLE);
	}

	@Test
	public void aPictureDraggedDownKeepsFivePixelsInView() {
		openFaq();
		ImageView image = (ImageView) host.currentScreen().findViewById(R.id.imgAppinfo);
		float[] values = new float[9];
		image.getImageMatrix().getValues(values);
		assertTrue(values[5] < 0); // the filled picture starts above the view's top
		image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		image.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, 1100, 0));
		image.getImageMatrix().getValues(values);
		assertEquals(image.getHeight() - 5, values[5], 0.01);
	}
}
