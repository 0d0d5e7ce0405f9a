/*
 * Runs the second step of a camera setup wizard hosted in a tab group. On Next it starts a Wi-Fi
 * scan every 3 seconds under a spinner, keeps the access points whose SSID contains the camera
 * marker, and lists them with lock and signal icons. The first scan-results broadcast or a
 * 15-second limit ends the search, and the spinner's dismiss listener then fills the list or
 * offers to go back. Tapping an encrypted access point shows an alert. Tapping an open one either
 * opens step three at once, if the phone is already on that SSID, or polls while adding and
 * enabling a network, and opens step three when that second spinner closes. The Handler runnables
 * share connectTime and the boolean flags, and bisCanUnRegister records whether mReceiver is
 * registered.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.net.wifi.ScanResult;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evtalia.utils.MyListView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

// 普通模式的步骤2。
public class NomalModeStep2Activity extends Activity implements View.OnClickListener {

	private static final String TAG = "NomalModeStep2Activity";

	/**
	 * Case-sensitive substring that an SSID must contain for its scan result to be kept as a
	 * camera access point.
	 */
	private static final String CamRouter = "wifi-cam-p2p";

	/**
	 * Display rows for SDAdapter, rebuilt by getRoutingResult in the same order as
	 * devListFromWifiScan, so one list position indexes both lists.
	 */
	private List<HashMap<String, Object>> mWifiDevicesData;

	private IntentFilter mIntentFilter;

	private WifiManager mWifiManager = null;

	private List<ScanResult> mWifiList = null;
	/**
	 * Filtered scan results from the latest scan-results broadcast; cleared and refilled on each
	 * one.
	 */
	private List<ScanResult> devListFromWifiScan = new ArrayList<ScanResult>();

	/**
	 * True while mReceiver is registered. It is set next to each registerReceiver call and cleared
	 * next to each unregisterReceiver call, so onPause and the search timeout unregister only when
	 * it is set.
	 */
	private boolean bisCanUnRegister = false;

	private boolean bisClickTouch = false;

	/**
	 * Search spinner. Both the scan-results branch of mReceiver and the timeout in
	 * RunnableForScanWiFi dismiss it, and its dismiss listener decides what follows the search.
	 */
	private ProgressDialog dialog;
	/**
	 * Runs the polling runnables. A new one is made each time a poll starts, on the main-thread
	 * callbacks that start them.
	 */
	private Handler scanWifiOfHandler;

	private Button btnNext;
	private TextView txtStep;
	private TextView txtStep2;
	private TextView txtStepContent;

	private MyListView concurListView;
	private LinearLayout conLayout;

	public SDAdapter lvAdapter;

	/**
	 * Access point picked from the list; RunnableForConnectWiFi and connectWIFI read it later.
	 */
	private ScanResult clickscanRet;
	/**
	 * Set by NetWorkSelect: true when the picked access point advertises WPA or WEP.
	 */
	private boolean isCamExist;

	/**
	 * Keeps RunnableForConnectWiFi polling. It is cleared on an SSID match or at the 15-second
	 * limit.
	 */
	private boolean isConnectingWiFi = false;

	private String chooseMode;

	private ProgressDialog directModeDialog;

	/**
	 * One configuration object reused by every connectWIFI call; each call clears its bitsets
	 * first.
	 */
	private WifiConfiguration wc;

	boolean bCanShowDisconnectedFlag = true;
	/**
	 * Gates RunnableForScanWiFi and RunnableForReconnecting. onClick sets it and the scan-results
	 * broadcast clears it.
	 */
	boolean bisConnectedTimeRun = false;

	/**
	 * Cleared by the first Next click; until then a CONNECTED state leaves the connecting spinner
	 * open.
	 */
	boolean bisFirstTime = true;

	/**
	 * Seconds of polling, advanced by 3 per run and shared by all three runnables; each is reset
	 * to 0 when a runnable is started.
	 */
	int connectTime = 0;

	int SettingStep;

	int btnIndex;

	/**
	 * Time of the last accepted Next click, used for the 500 ms debounce in onClick.
	 */
	private long preTime = 0L;

	private AdapterView.OnItemClickListener listenerForDeviceSelect = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Log.v(TAG, "onItemClick");

			// The position indexes devListFromWifiScan directly. It matches the tapped row only
			// while that list is unchanged since getRoutingResult built the rows.
			clickscanRet = devListFromWifiScan.get(position);
			Log.v(TAG, "clickscanRet =" + clickscanRet.SSID);

			// 加密的热点视为已被分配的摄像机
			NetWorkSelect();

			// OK on this alert starts one more scan but does not reopen the search spinner.
			if ((isCamExist == true)) {
				showAlertForCameraHasAssigned(
						getString(R.string.dialog_camera_has_assigned),
						getString(R.string.ok));
			} else {
				checkFunctionForConnectingWifi();
			}

			lvAdapter.notifyDataSetChanged();
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setupViewComponent();

		// The list container stays hidden until the search spinner is dismissed with at least one
		// result.
		conLayout = (LinearLayout) this.findViewById(R.id.concurLayout);
		conLayout.setVisibility(View.INVISIBLE);

		this.mWifiDevicesData = new ArrayList<HashMap<String, Object>>();
		// The adapter holds this same list object, so rows that getRoutingResult writes show up
		// after notifyDataSetChanged.
		this.lvAdapter = new SDAdapter(this, this.mWifiDevicesData);
		// 设置适配器内容
		this.concurListView.setAdapter(lvAdapter);
		this.concurListView.setOnItemClickListener(this.listenerForDeviceSelect);
		// 强制刷新列表
		this.lvAdapter.notifyDataSetChanged();

		this.mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		// Scanning needs Wi-Fi on, so it is switched on here if it is off.
		if (!this.mWifiManager.isWifiEnabled()) {
			this.mWifiManager.setWifiEnabled(true);
		}

		wc = new WifiConfiguration();

		// The filter is registered only in onClick (again in onResume while the search runs), not here.
		this.mIntentFilter = new IntentFilter();
		this.mIntentFilter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		this.mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		this.mIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		this.mIntentFilter
				.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
	} // onCreate end

	/**
	 * Inflates the step layout, sets the step texts and wires Next to onClick; the device list
	 * starts hidden.
	 */
	public void setupViewComponent() {
		setContentView(R.layout.setting_step);

		txtStep = (TextView) findViewById(R.id.txtStep);
		txtStep2 = (TextView) findViewById(R.id.txtStep2);
		txtStepContent = (TextView) findViewById(R.id.txtStepContent);

		txtStep.setText(getText(R.string.step_2_info1));
		txtStep2.setText(getText(R.string.step_2));

		txtStepContent.setText(getText(R.string.step_2_info2));

		this.btnNext = (Button) this.findViewById(R.id.btnNext1);
		this.btnNext.setOnClickListener(this);

		this.concurListView = (MyListView) this.findViewById(R.id.concurlistView);
		this.concurListView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		// These flags are set before the debounce check, so even an ignored click changes them.
		bisFirstTime = false;

		bisConnectedTimeRun = true;

		// Debounce example: clicks at 1000, 1300 and 1600 ms are accepted, ignored (300 ms since
		// 1000) and accepted (600 ms since 1000), because an ignored click does not move preTime.
		if (preTime == 0) {
			preTime = System.currentTimeMillis();
		} else {
			if ((System.currentTimeMillis() - preTime) < 500) {
				return;
			} else {
				preTime = System.currentTimeMillis();
			}
		}

		// The first run happens after onClick returns, so the reset of connectTime below still
		// comes before it.
		scanWifiOfHandler = new Handler();
		scanWifiOfHandler.post(RunnableForScanWiFi);
		connectTime = 0;

		bisCanUnRegister = true;

		this.concurListView.setVisibility(View.VISIBLE);

		// The receiver has to be registered to get the scan-results broadcast that ends the
		// search.
		registerReceiver(mReceiver, mIntentFilter);
		cameraRoutingDialog();
	}

	@Override
	protected void onResume() {
		Log.v(TAG, "onResume()");

		super.onResume();
		// While the search spinner shows, the receiver that onPause unregistered listens again.
		if (!bisCanUnRegister && dialog != null && dialog.isShowing()) {
			bisCanUnRegister = true;
			registerReceiver(mReceiver, mIntentFilter);
		}
	}

	/**
	 * Back is not passed to super, so this step leaves Back to its tab group, which goes back
	 * one. Other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.d(TAG, "=== onKeyDown");
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.d(TAG, "=== KEYCODE_BACK");
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;

	}

	@Override
	protected void onPause() {
		Log.v(TAG, "onPause()");

		super.onPause();
		// unregisterReceiver throws if the receiver is not registered, and it may already have
		// been removed by the scan-results branch or the timeout.
		if (this.bisCanUnRegister) {
			bisCanUnRegister = false;
			unregisterReceiver(mReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy...");
	}

	/**
	 * Returns the first saved configuration whose SSID equals the given SSID wrapped in double
	 * quotes, the form connectWIFI stores. Returns null for a null SSID or when nothing matches.
	 */
	private WifiConfiguration IsExsits(String SSID) {
		if (SSID != null) {
			List<WifiConfiguration> existingConfigs = mWifiManager
					.getConfiguredNetworks();
			for (WifiConfiguration existingConfig : existingConfigs) {
				if (existingConfig.SSID != null
						&& existingConfig.SSID.equals("\"" + SSID + "\"")) {
					return existingConfig;
				}
			}
			return null;
		}

		return null;
	}

	/**
	 * Rebuilds the display rows from the given results in order. An empty list leaves no rows, and
	 * the signal level is stored as a decimal string that SDAdapter parses back.
	 */
	public void getRoutingResult(List<ScanResult> WifiList) {
		mWifiDevicesData.clear();
		for (int i = 0; i < WifiList.size(); i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ivssid", ((WifiList.get(i)).SSID).toString());
			map.put("ivbssid", ((WifiList.get(i)).BSSID).toString());
			// The status column is always blank.
			map.put("ivstatus", "");
			map.put("ivlock", ((WifiList.get(i)).capabilities).toString());
			map.put("ivsignal", String.valueOf((WifiList.get(i)).level));
			mWifiDevicesData.add(map);
		}
	} // end of getRoutingResult()

	public void alertForDisconnecting() {
		showMsgForGoBack(getText(R.string.step_3_reconnect_msg),
				getText(R.string.step_3_reconnect_cam));
	}

	/**
	 * The dialog uses the parent activity as context because this activity runs inside a
	 * TabGroupActivity. Its button steps that parent back three times.
	 */
	public void showMsgForGoBack(CharSequence Msg, CharSequence BtnTitle) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(Msg);
		dlgBuilder.setPositiveButton(BtnTitle,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						TabGroupActivity parentActivity = (TabGroupActivity) getParent();
						parentActivity.goBack();
						parentActivity.goBack();
						parentActivity.goBack();
					}
				}).show();
	}

	public void showAlertForCameraHasAssigned(CharSequence Msg,
			CharSequence BtnTitle) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(Msg);
		dlgBuilder.setPositiveButton(BtnTitle,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						scanWifi();
					}
				}).show();
	}

	/**
	 * Search poll: it scans at connectTime 0, 3, 6, 9 and 12, one scan every 3 s. On the run at 15
	 * it unregisters the receiver, dismisses the spinner and shows the not-found toast. Once scan
	 * results clear bisConnectedTimeRun, the pending run does nothing and the chain stops.
	 */
	private Runnable RunnableForScanWiFi = new Runnable() {
		@Override
		public void run() {
			if (bisConnectedTimeRun) {
				if (connectTime >= 15) { // 15s
					connectTime = 0;

					if (bisCanUnRegister) {
						unregisterReceiver(mReceiver);
					}
					bisCanUnRegister = false;
					// This dismissal fires the spinner's dismiss listener, which shows the results
					// or the go-back dialog.
					dialog.dismiss();

					Toast.makeText(getParent(),
							getText(R.string.step_2_p2p_not_found),
							Toast.LENGTH_LONG).show();
				} else {
					Log.d(TAG, "30S Wifi Searching =" + connectTime);
					scanWifi();
					connectTime += 3;
					scanWifiOfHandler.postDelayed(RunnableForScanWiFi, 3000);
				}
			}
		}
	};

	/**
	 * Poll started on a DISCONNECTED state. While bisConnectedTimeRun is set it rescans every 3 s,
	 * and after 15 s it dismisses the search spinner and shows the reconnect toast. It leaves the
	 * receiver registration as it is.
	 */
	private Runnable RunnableForReconnecting = new Runnable() {
		@Override
		public void run() {
			if (bisConnectedTimeRun) {
				if (connectTime >= 15) { // 15s
					connectTime = 0;
					dialog.dismiss();
					Toast.makeText(getParent(),
							getText(R.string.step_3_reconnect_msg),
							Toast.LENGTH_LONG).show();
				} else {
					Log.d(TAG, "(RunnableForReconnecting) connectTime ="
							+ connectTime);
					scanWifi();
					connectTime += 3;
					scanWifiOfHandler.postDelayed(RunnableForReconnecting, 3000);
				}
			}
		}
	};

	/**
	 * Connect poll for the picked access point. Every 3 s it compares the current SSID, with
	 * surrounding quotes removed, to the picked one. Otherwise it adds the network and asks to
	 * connect: with an empty password at 0 and 3, with null at 6, 9 and 12. At 15 it stops and
	 * dismisses the spinner.
	 */
	private Runnable RunnableForConnectWiFi = new Runnable() {
		@Override
		public void run() {
			if (isConnectingWiFi) {
				if (connectTime >= 15) { // 15s
					connectTime = 0;
					isConnectingWiFi = false;
					directModeDialog.dismiss();
				} else {
					Log.d(TAG, "(RunnableForConnectWiFi) connectTime ="
							+ connectTime);

					// check SSID
					WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
					String wificonInfo = wifiInfo.getSSID();

					// A null SSID skips this round's connect attempt, but the counter still
					// advances.
					if (wificonInfo != null) {
						if (wificonInfo.startsWith("\"")
								&& wificonInfo.endsWith("\"")) {
							wificonInfo = wificonInfo.substring(1,
									wificonInfo.length() - 1);
						}

						if (wificonInfo.equals(clickscanRet.SSID)) {
							isConnectingWiFi = false;
							if (directModeDialog != null) {
								directModeDialog.dismiss();
							}
							// Returning here skips the repost, which ends the chain.
							return;
						} else if ((connectTime >= 6)
								&& !(wificonInfo.equals(clickscanRet.SSID))) {
							connectWIFI(null);
						} else {
							connectWIFI("");
						}
					}
					connectTime += 3;
					scanWifiOfHandler.postDelayed(RunnableForConnectWiFi, 3000);
				}
			}
		}
	};

	/**
	 * Fills wc from the picked access point's capability string, adds it with addNetwork, then
	 * connects through directConnectWIFI. The item-click path reaches it only for access points
	 * without WPA or WEP, and those take the last branch, where the password is not read.
	 */
	public void connectWIFI(String Password) {
		Log.d("Quinn", "connectWIFI()");
		Log.w("Quinn", "clickscanRet.SSID =" + clickscanRet.SSID);
		Log.w("Quinn", "clickscanRet.BSSID =" + clickscanRet.BSSID);

		// wc is shared between calls, so clearing these bitsets keeps flags from an earlier call
		// out of this one.
		wc.allowedAuthAlgorithms.clear();
		wc.allowedGroupCiphers.clear();
		wc.allowedKeyManagement.clear();
		wc.allowedPairwiseCiphers.clear();
		wc.allowedProtocols.clear();

		if (clickscanRet.capabilities.contains("WPA")) {
			Log.d(TAG, "WPA");

			wc.SSID = "\"" + clickscanRet.SSID + "\"";
			wc.preSharedKey = "\"" + Password + "\"";

			wc.hiddenSSID = false;
			wc.status = WifiConfiguration.Status.ENABLED;

			wc.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			wc.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			wc.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP40);
			wc.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP104);

			wc.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);

			wc.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			wc
					.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);

			wc.allowedProtocols
					.set(WifiConfiguration.Protocol.WPA);
			wc.allowedProtocols
					.set(WifiConfiguration.Protocol.RSN);

			// wifi password algorithm type(TKIP and/or CCMP) and WPA pass
			// phrase
		} else if (clickscanRet.capabilities.contains("WPA2")) {
			Log.d(TAG, "WPA2");

			wc.SSID = "\"" + clickscanRet.SSID + "\"";
			wc.preSharedKey = "\"" + Password + "\"";

			wc.hiddenSSID = true;
			wc.status = WifiConfiguration.Status.ENABLED;

			wc.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.TKIP);
			wc.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.CCMP);
			wc.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.WPA_PSK);

			wc.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			wc
					.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);

			wc.allowedProtocols
					.set(WifiConfiguration.Protocol.RSN);

		} else if (clickscanRet.capabilities.contains("WEP")) {
			Log.d(TAG, "WEP");

			wc.SSID = "\"" + clickscanRet.SSID + "\"";

			wc.hiddenSSID = true;
			wc.status = WifiConfiguration.Status.DISABLED;
			wc.priority = 40;

			wc.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.NONE);
			wc.allowedProtocols
					.set(WifiConfiguration.Protocol.RSN);
			wc.allowedProtocols
					.set(WifiConfiguration.Protocol.WPA);
			wc.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.OPEN);
			wc.allowedAuthAlgorithms
					.set(WifiConfiguration.AuthAlgorithm.SHARED);

			wc.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.CCMP);
			wc
					.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.TKIP);
			wc.allowedPairwiseCiphers
					.set(WifiConfiguration.PairwiseCipher.NONE);

			wc.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP40);
			wc.allowedGroupCiphers
					.set(WifiConfiguration.GroupCipher.WEP104);

			// A 10- or 26-character key is stored raw as a hex WEP key; any other length is
			// wrapped in quotes as an ASCII key. For example, a 5-character key becomes a quoted
			// string.
			if (((Password.length()) == 10) || ((Password.length()) == 26)) {
				wc.wepKeys[0] = Password;
			} else {
				wc.wepKeys[0] = "\"" + Password + "\"";
			}

			wc.wepTxKeyIndex = 0;
		} else {
			Log.d(TAG, "wifi null");

			wc.SSID = "\"" + clickscanRet.SSID + "\"";
			// Open network: no pre-shared key, and key management NONE.
			wc.preSharedKey = null;
			wc.allowedKeyManagement
					.set(WifiConfiguration.KeyMgmt.NONE);
			wc.allowedProtocols
					.set(WifiConfiguration.Protocol.RSN);
		}

		// addNetwork returns the new network id, or -1 on failure. The result is only logged, and
		// directConnectWIFI looks the network up again by SSID.
		int res = mWifiManager.addNetwork(wc);
		Log.d(TAG, "add Network returned " + res);
		directConnectWIFI();
	}

	/**
	 * Looks up a saved configuration for the picked SSID. If one is found, it connects through the
	 * hidden method and then calls enableNetwork with disableOthers true, which disables the other
	 * saved networks. Nothing happens when no configuration matches.
	 */
	public void directConnectWIFI() {
		WifiConfiguration tempConfig = IsExsits(clickscanRet.SSID);

		Log.d(TAG, "=========================");
		Log.d(TAG, "directConnectWIFI()");
		Log.d(TAG, "scanRet.SSID =  " + clickscanRet.SSID);

		if (tempConfig != null) {
			connectWifiByReflectMethod(tempConfig.networkId);
			boolean b = mWifiManager.enableNetwork(tempConfig.networkId, true);
			Log.d(TAG, "(1) enableNetwork returned =  " + b);
			if (!b) {
				Log.d(TAG, "enableNetwork false");
			}
		}

	}

	/**
	 * 按系统版本通过反射调用WifiManager的隐藏连接方法：
	 * <ul>
	 * <li>API 17及以上反射“connect”方法；</li>
	 * <li>API 16 不做处理；</li>
	 * <li>API 14~15 反射“connectNetwork”方法。</li>
	 * </ul>
	 * 
	 * @param netId 要连接的网络ID
	 * @return 调用的方法，未找到或调用失败时为null
	 */
	private Method connectWifiByReflectMethod(int netId) {

		Method connectMethod = null;
		if (Build.VERSION.SDK_INT >= 17) {
			Log.i(TAG, "connectWifiByReflectMethod road 1");

			// Keeps the last declared method named connect, ignoring case, whose first parameter
			// is int.
			for (Method methodSub : mWifiManager.getClass()
					.getDeclaredMethods()) {
				if ("connect".equalsIgnoreCase(methodSub.getName())) {
					Class<?>[] types = methodSub.getParameterTypes();
					if (types != null && types.length > 0
							&& "int".equalsIgnoreCase(types[0].getName())) {
						connectMethod = methodSub;
					}
				}
			}
			if (connectMethod != null) {
				try {
					// Invoked with the id and a null second argument. A wrong parameter count or a
					// failure inside the call throws, is caught, and makes the method return null.
					connectMethod.invoke(mWifiManager, netId, null);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "connectWifiByReflectMethod Android "
							+ Build.VERSION.SDK_INT + " error!");
					return null;
				}
			}
		} else if (Build.VERSION.SDK_INT == 16) {
			Log.i(TAG, "connectWifiByReflectMethod road 2");
		} else if (Build.VERSION.SDK_INT >= 14 && Build.VERSION.SDK_INT < 16) { // API 14~15
			Log.i(TAG, "connectWifiByReflectMethod road 3");

			for (Method methodSub : mWifiManager.getClass()
					.getDeclaredMethods()) {
				// Same search as above, for a method named connectNetwork.
				if ("connectNetwork".equalsIgnoreCase(methodSub.getName())) {
					Class<?>[] types = methodSub.getParameterTypes();
					if (types != null && types.length > 0
							&& "int".equalsIgnoreCase(types[0].getName())) {
						connectMethod = methodSub;
					}
				}
			}
			if (connectMethod != null) {
				try {
					// Invoked with the id only.
					connectMethod.invoke(mWifiManager, netId);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i(TAG, "connectWifiByReflectMethod Android "
							+ Build.VERSION.SDK_INT + " error!");
					return null;
				}
			}
		}

		return connectMethod;
	}

	/**
	 * Shows the non-cancelable search spinner. Its dismiss listener shows the list if at least one
	 * camera access point was found, and otherwise the go-back dialog.
	 */
	public void cameraRoutingDialog() {
		Log.d(TAG, "=====cameraRoutingDialog=====");
		dialog = new ProgressDialog(getParent());
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(getText(R.string.dialog_searchcam_router));
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if (devListFromWifiScan.size() >= 1) {
					getRoutingResult(devListFromWifiScan);
					conLayout.setVisibility(View.VISIBLE);
					// Runs after getRoutingResult, so the height is measured from the new rows.
					MyListView.setListViewHeightBasedOnChildren(concurListView);
					lvAdapter.notifyDataSetChanged();
				} else {
					showMsgForGoBack(
							getText(R.string.step_2_p2p_not_found),
							getText(R.string.ok));
				}
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	/**
	 * Shows the non-cancelable connecting spinner. Whatever dismisses it opens step three as a
	 * tab-group child and hides the list: an SSID match or the 15-second limit in
	 * RunnableForConnectWiFi, or a CONNECTED state in changeState.
	 */
	public void networkChangingDialog() {
		Log.d(TAG, "=====networkChangingDialog=====");
		bisClickTouch = false;
		directModeDialog = new ProgressDialog(getParent());
		directModeDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		directModeDialog.setMessage(getString(R.string.dialog_connectcamera_router));
		directModeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				concurListView.setVisibility(View.INVISIBLE);
				lvAdapter.notifyDataSetChanged();

				// 直接進入step3查詢機器
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				Intent intent = new Intent();
				intent.setClass(NomalModeStep2Activity.this,
						NormalModeStep3Activity.class).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				parentActivity.startChildActivity("NormalModeStep3Activity_1-4",
						intent);
			}
		});
		directModeDialog.setCancelable(false);
		directModeDialog.show();
	}

	/**
	 * Only requests a scan. The results arrive through mReceiver if it is registered.
	 */
	private void scanWifi() {
		mWifiManager.startScan();
	}

	/**
	 * Turns Wi-Fi off if it is on.
	 */
	public void closeWiFi() {
		if (this.mWifiManager.isWifiEnabled()) {
			this.mWifiManager.setWifiEnabled(false);
		}
	}

	/**
	 * Handles the actions in mIntentFilter while registered, on the main thread.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// In here , we want to achieve that wifi list be updated.

			Log.d(TAG, " ====  mReceiver ====  ");
			if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				Log
						.w(TAG,
								"  Scan results available action  ");

				mWifiList = mWifiManager.getScanResults();

				devListFromWifiScan.clear();

				int localPosition = 0;
				for (int i = 0; i < mWifiList.size(); i++) {
					ScanResult scanRet = mWifiList.get(i);

					// Keeps matching results in scan order. localPosition always equals the list
					// size, so each add appends. Example: SSIDs home, wifi-cam-p2p-a and
					// wifi-cam-p2p-b give a two-item list.
					if ((mWifiList.get(i).SSID).contains(CamRouter)) {
						devListFromWifiScan.add(localPosition, scanRet);
						Log
								.i(TAG, "  devListFromWifiScan.get("
										+ localPosition + ").SSID  "
										+ devListFromWifiScan.get(localPosition).SSID);
						localPosition++;
					}
				}

				// The first scan results end the search whether or not a camera was found. The
				// cleared flags stop the poll and tell lifecycle methods the receiver is gone, and
				// the dismissal hands the results to the spinner's dismiss listener.
				if (mWifiList != null && devListFromWifiScan != null) {
					bisCanUnRegister = false;
					bisConnectedTimeRun = false;

					scanWifiOfHandler = null;

					unregisterReceiver(mReceiver);
					dialog.dismiss();
				} else {
					TabGroupActivity parentActivity = (TabGroupActivity) getParent();
					parentActivity.goBack();
				}
				return;

			} else if (action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)) {
				// Wifi on and off action
				int iTemp = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE,
						WifiManager.WIFI_STATE_UNKNOWN);
				Log
						.d(
								TAG,
								" wifi State Receiver, wifi state change action and wifi state unknown");
				checkState(iTemp);
			} else if (action
					.equals(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)) {
				Log.d(TAG, "  supplicant state change action  ");
				// Wifi signal connect and disconnect
				DetailedState state = WifiInfo
						.getDetailedStateOf((SupplicantState) intent
								.getParcelableExtra(WifiManager.EXTRA_NEW_STATE));
				changeState(state);
			} else if (action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
				Log.d(TAG, "  Network state change action  ");
				NetworkInfo netWorkInfo = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				DetailedState state = netWorkInfo.getDetailedState();
				changeState(state);
			}
		}
	};

	/**
	 * Acts on two states and only logs the others. CONNECTED after a Next click dismisses the
	 * connecting spinner, which opens step three. DISCONNECTED starts RunnableForReconnecting on a
	 * new handler and resets the shared counter.
	 */
	private void changeState(DetailedState detailedState) {
		Log.d(TAG, ">>>>>>>>>>>>>>>>>>changeState<<<<<<<<<<<<<<<<   "
				+ detailedState);
		if (detailedState == NetworkInfo.DetailedState.SCANNING) {
			// wifi is scanning access point.
			Log.d(TAG, "SCANNING");
		} else if (detailedState == DetailedState.CONNECTING) {
			// connecting with an access point.
			Log.d(TAG, "CONNECTING");
		} else if (detailedState == NetworkInfo.DetailedState.OBTAINING_IPADDR) {
			Log.d(TAG, "OBTAINING_IPADDR");
		} else if (detailedState == DetailedState.CONNECTED) {
			Log.d(TAG, "CONNECTED");

			if (bisFirstTime == false) {
				if (directModeDialog != null) {
					directModeDialog.dismiss();
				}
			}
		} else if (detailedState == NetworkInfo.DetailedState.DISCONNECTING) {
			Log.d(TAG, "DISCONNECTING");
		} else if (detailedState == NetworkInfo.DetailedState.DISCONNECTED) {
			Log.d(TAG, "DISCONNECTED");

			scanWifiOfHandler = new Handler();
			scanWifiOfHandler.post(RunnableForReconnecting);
			connectTime = 0;
		} else if (detailedState == NetworkInfo.DetailedState.SUSPENDED) {
			Log.d(TAG, "SUSPENDED");
		} else if (detailedState == NetworkInfo.DetailedState.FAILED) {
			// connect failed.
		}
	}

	/**
	 * Only logs the Wi-Fi enable state it is given.
	 */
	public void checkState(int state) {
		Log.d(TAG, "==>>>>>>>>checkState<<<<<<<<   " + state);
		if (state == WifiManager.WIFI_STATE_ENABLING) {
			Log.d(TAG, "WIFI_STATE_ENABLING  = 2 ");
		} else if (state == WifiManager.WIFI_STATE_ENABLED) {

			Log.d(TAG, "WIFI_STATE_ENABLED  = 3 ");
		} else if (state == WifiManager.WIFI_STATE_DISABLING) {
			Log.d(TAG, "WIFI_STATE_DISABLING = 0 ");
		} else if (state == WifiManager.WIFI_STATE_DISABLED) {
			Log.d(TAG, "WIFI_STATE_DISABLED = 1");
		}
	}

	/**
	 * Adapter over the shared row list. getItem returns null and ids are row positions, so the
	 * item listener works from the position alone.
	 */
	public class SDAdapter extends BaseAdapter {

		public ArrayList<HashMap<String, Object>> mData;
		private LayoutInflater mInflater;

		public SDAdapter(Context context, List<?> data) {
			// Keeps a reference to the caller's list, which must be an ArrayList of rows, so later
			// changes to it are seen on notifyDataSetChanged.
			mData = (ArrayList<HashMap<String, Object>>) data;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {

			return mData.size();

		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			// Recycled rows reuse the ViewHolder kept in their tag instead of looking the views up
			// again.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(
						R.layout.wifi_search_device, null);
				holder.ssid = (TextView) convertView
						.findViewById(R.id.txtSSID);
				holder.bssid = (TextView) convertView
						.findViewById(R.id.txtBSSID);
				holder.status = (TextView) convertView
						.findViewById(R.id.txtStored);

				holder.imgLock = (ImageView) convertView
						.findViewById(R.id.imgLock);
				holder.imgSignal = (ImageView) convertView
						.findViewById(R.id.imgSignal);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String strSSID = (String) mData.get(position).get("ivssid");
			String strBSSID = (String) mData.get(position).get("ivbssid");
			String strSTATUS = (String) mData.get(position).get("ivstatus");
			String strLOCK = (String) mData.get(position).get("ivlock");
			String strSIGNAL = (String) mData.get(position).get("ivsignal");

			holder.ssid.setText(strSSID);
			holder.bssid.setText(strBSSID);
			holder.status.setText(strSTATUS);

			// The lock icon shows when the capability string mentions WPA or WEP. INVISIBLE keeps
			// its slot in the layout.
			if (strLOCK.contains("WPA") || strLOCK.contains("WPA2")
					|| strLOCK.contains("WEP")) {
				holder.imgLock.setVisibility(View.VISIBLE);
			} else {
				holder.imgLock.setVisibility(View.INVISIBLE);
			}

			// Signal bars from the level in dBm: above -55 gives s5, each lower 10 dB band gives
			// one bar fewer, and -95 or below gives s0. For example, -70 falls in (-75, -65] and
			// shows s3.
			if (Integer.parseInt(strSIGNAL) > (-55)) {
				holder.imgSignal.setImageResource(R.drawable.s5_50_50);
			} else if ((Integer.parseInt(strSIGNAL) <= (-55) && (Integer
					.parseInt(strSIGNAL)) > (-65))) {
				holder.imgSignal.setImageResource(R.drawable.s4_50_50);
			} else if ((Integer.parseInt(strSIGNAL) <= (-65) && (Integer
					.parseInt(strSIGNAL)) > (-75))) {
				holder.imgSignal.setImageResource(R.drawable.s3_50_50);
			} else if ((Integer.parseInt(strSIGNAL) <= (-75) && (Integer
					.parseInt(strSIGNAL)) > (-85))) {
				holder.imgSignal.setImageResource(R.drawable.s2_50_50);
			} else if ((Integer.parseInt(strSIGNAL) <= (-85) && (Integer
					.parseInt(strSIGNAL)) > (-95))) {
				holder.imgSignal.setImageResource(R.drawable.s1_50_50);
			} else {
				holder.imgSignal.setImageResource(R.drawable.s0_50_50);
			}

			return convertView;
		}

		public class ViewHolder {
			TextView ssid;
			TextView bssid;
			ImageView imgSignal;
			ImageView imgLock;
			TextView status;
		}
	}

	/**
	 * Sets isCamExist from the picked access point's capabilities. Any mention of WPA, WPA2 or WEP
	 * counts as encrypted, and an encrypted one is treated as a camera already assigned.
	 */
	public void NetWorkSelect() {
		Log.d(TAG, "NetWorkSelect SSID");

		if ((clickscanRet.capabilities.contains("WPA"))
				|| (clickscanRet.capabilities.contains("WPA2"))
				|| (clickscanRet.capabilities.contains("WEP"))) {
			isCamExist = true;
			Log.d(TAG, "isCamExist = " + isCamExist);

		} else {
			isCamExist = false;
			Log.d(TAG, "isCamExist = " + isCamExist);
		}

	}

	/**
	 * Compares the current connection's SSID, without the quotes Android puts around it, with the
	 * picked SSID. A null SSID shows the go-back dialog, and a match opens step three at once.
	 * Otherwise the connect poll starts under the connecting spinner.
	 */
	public void checkFunctionForConnectingWifi() {
		Log.i(TAG, "checkFunctionForConnectingWifi() ");
		// step2 check wifi spot
		String wificonInfo = mWifiManager.getConnectionInfo().getSSID();
		Log.v(TAG, "wificonInfo = " + wificonInfo);

		if (wificonInfo == null) {
			showMsgForGoBack(getText(R.string.tips_network_no_Service),
					getText(R.string.ok));
		} else {
			if (wificonInfo.startsWith("\"") && wificonInfo.endsWith("\"")) {
				wificonInfo = wificonInfo.substring(1, wificonInfo.length() - 1);
			}

			Log.v(TAG, "click ScanRet SSID = " + clickscanRet.SSID);
			Log.v(TAG, "net Info wificonInfo = " + wificonInfo);

			if (wificonInfo.equals(clickscanRet.SSID)) {
				Log.i(TAG, "Equals ");
				Log.i(TAG, "Go to Step3 page ");

				concurListView.setVisibility(View.INVISIBLE);
				lvAdapter.notifyDataSetChanged();

				// 直接進入step3查詢機器
				TabGroupActivity parentActivity = (TabGroupActivity) getParent();
				Intent intent = new Intent();
				intent.setClass(NomalModeStep2Activity.this,
						NormalModeStep3Activity.class).addFlags(
						Intent.FLAG_ACTIVITY_SINGLE_TOP);
				parentActivity.startChildActivity("NormalModeStep3Activity_1-4",
						intent);
			} else {

				Log.i(TAG, "no Equals ");

				isConnectingWiFi = true;
				scanWifiOfHandler = new Handler();
				scanWifiOfHandler.post(RunnableForConnectWiFi);
				// The reset comes after the post but still before the first run, since posted work
				// runs after this method returns.
				connectTime = 0;

				networkChangingDialog();
			}
		}
	}

}
