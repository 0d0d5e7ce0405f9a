package com.evtalia.uCareCam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CameraListTest {

	private final AppHost host = new AppHost();

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void savedCamerasAreListedWithTheirState() {
		AppHost.saveCamera("Front door", "EVT1SIREN0202V3LAN01", "admin1");
		AppHost.saveCamera("Nursery", "EVT2BABY0103V1P2P002", "wrong");
		host.start();
		host.idle(500);
		assertEquals(2, CameraListActivity.DeviceList.size());
		assertTrue(CameraListActivity.DeviceList.get(0).Online);
		assertEquals("0202V3", CameraListActivity.ModuleNameList.get(0));
		assertTrue(host.visibleTexts().contains("EVT1SIREN0202V3LAN01\nconnected"));
		assertTrue(host.visibleTexts().contains("EVT2BABY0103V1P2P002\nwrong security code"));
	}
}
