package com.evtalia.uCareCam;

import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tutk.IOTC.CameraAccessPoint;

/**
 * The phone's Wi-Fi radio in runs and tests, on Robolectric's ShadowWifiManager: it sees the new
 * camera's hotspot and the two routers the stand-in cameras are on, and is on its home router.
 */
public class PhoneWifi {

	public static final String HOME = "HomeNet";
	public static final String OFFICE = "Office_5F";

	static void setUp() {
		ShadowWifiManager wifi = shadowOf(manager());
		wifi.setScanResults(Arrays.asList(scanResult(CameraAccessPoint.camera().apSsid, "[ESS]", -40),
				scanResult(HOME, "[WPA2-PSK-CCMP][ESS]", -48), scanResult(OFFICE, "[WPA2-PSK-CCMP][ESS]", -63)));
		WifiConfiguration home = new WifiConfiguration();
		home.SSID = "\"" + HOME + "\"";
		manager().addNetwork(home);
		join(HOME);
	}

	/** The phone joins the network the app enabled last. */
	static void joinEnabledNetwork() {
		ShadowWifiManager wifi = shadowOf(manager());
		String ssid = wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first).SSID;
		join(ssid.substring(1, ssid.length() - 1));
	}

	/** The phone is on this network now, and says so as Android does. */
	static void join(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(manager()).setConnectionInfo(info);
		Intent intent = new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intent.putExtra(WifiManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
	}

	private static WifiManager manager() {
		return (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
	}

	private static ScanResult scanResult(String ssid, String capabilities, int level) {
		ScanResult result = new ScanResult();
		result.SSID = ssid;
		result.BSSID = "00:11:22:33:44:" + Integer.toHexString(0x10 + Math.abs(level));
		result.capabilities = capabilities;
		result.level = level;
		return result;
	}
}
