/*
 * Asks the camera access point's web server for its connection status and keeps the reply as a
 * mode string; it also classifies SSID pairs by length. Mode starts as "noinfo", is reset to it
 * before each query and changes only when a reply is read.
 */
package com.evtalia.uCareCam;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ConcurrentMode {
	/**
	 * The camera access point's web server: the code's address unless the system property
	 * standin.ap.url names another (a run points it at the stand-in); read once.
	 */
	public static final String CAM_AP_URL = System.getProperty("standin.ap.url", "http://192.168.11.1");

	private String Mode = "noinfo";

	public String getConnMode() {
		return Mode;
	}

	/**
	 * Only lengths matter: equal lengths give normalMode; otherwise a gssid over 30 characters
	 * gives concurrentMode, so 35 vs 20 is concurrent while 25 vs 20 is normal.
	 */
	public String compareSSID(String gssid, String cssid) {
		int staSSIDLength = 30;
		if (gssid.length() == cssid.length()) {
			return "normalMode";
		} else if (gssid.length() > staSSIDLength) {
			return "concurrentMode";
		} else {
			return "normalMode";
		}
	}

	/**
	 * Reads at most 100 bytes in one read, and trim() strips the unused zero bytes left in buf.
	 * Any exception leaves Mode as "noinfo".
	 */
	public void concurrentModeSatus() {
		byte[] buf = new byte[100];
		final int delayTime = 800;
		String cmdGetLedStatus = CAM_AP_URL + "/?action=getcamconnectstatus";
		Mode = "noinfo";

		Log.i("CamDebug", "cmdGetLedStatus: " + cmdGetLedStatus);
		try {
			HttpURLConnection ucon = (HttpURLConnection) new URL(
					cmdGetLedStatus).openConnection();
			ucon.setConnectTimeout(5000);
			ucon.setRequestMethod("POST");
			ucon.setReadTimeout(delayTime);
			ucon.setDoOutput(true);
			InputStream is = ucon.getInputStream();
			if (is != null) {
				is.read(buf);
				is.close();
			}
			ucon.disconnect();
			String strName = new String(buf).trim();
			Mode = strName;
			Log.i("CamDebug", "concurrentModeInfo Mode: " + strName);

		} catch (MalformedURLException e2) {
			e2.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
