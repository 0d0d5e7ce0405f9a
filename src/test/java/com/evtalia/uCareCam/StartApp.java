package com.evtalia.uCareCam;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (not a test): the stand-in cameras, then MainFrameworkActivity; prints
 * the texts on screen and writes target/screen.png.
 * mvn -q -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		AppHost host = new AppHost();
		host.start();
		System.out.println("=== uCareCam: " + host.main.getTitle());
		for (String text : host.visibleTexts())
			System.out.println(text);
		File png = new File("target/screen.png");
		host.writePng(png);
		System.out.println("=== screen: " + png.getAbsolutePath());
		host.stop();
	}
}
