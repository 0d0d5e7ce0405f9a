/*
 * Scans for Wi-Fi networks and lists every result whose SSID does not contain CamRouter. A tap on
 * the network the phone is already on goes straight to the next step. A tap on a WPA or WEP
 * network asks for a password, and any other network is joined with an empty one. Joining is
 * asynchronous: joinRouter records joinSSID, enables the network and posts joinTimeout. The
 * NETWORK_STATE_CHANGED branch of mReceiver ends the wait once the phone reports CONNECTED on that
 * SSID; otherwise the timeout clears it. Only btnIndex 2 has a next step.
 */
package com.evtalia.uCareCam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.evtalia.utils.MyListView;

/**
 * Wi-Fi setup: the phone joins the home router. Lists the routers the phone sees (not the
 * cameras' own access points); a tap joins one, asking for its password if it is secured, and
 * once the phone is on it the mode's next step opens (btnIndex 2: WPS, whose step 4 looks for the
 * camera on that router).
 */
public class WIFIConnectListActivity extends Activity {

	private static final String TAG = "WIFIConnectListActivity";
	/**
	 * Results whose SSID contains this text are skipped both in mRouterList and in the rows, so
	 * the two keep matching positions.
	 */
	private static final String CamRouter = "wifi-cam-p2p";
	/** How long the phone may take to join the router. */
	private static final int JOIN_TIMEOUT = 30000;

	private WifiManager mWifiManager;
	private List<ScanResult> mRouterList = new ArrayList<ScanResult>();
	private MyListView mWifiListView;
	private TextView mTextView;
	private ProgressDialog dialog;
	private ProgressDialog joinDialog;
	private EditText diaInput;
	/**
	 * Created on the main thread, where the registered receiver also runs, so joinSSID,
	 * joinTimeout and the receiver never run at the same time.
	 */
	private Handler handler = new Handler();
	/** The router the phone is joining, null when it joins none. */
	private String joinSSID = null;
	/**
	 * All three stay false or 0 when the intent has no extras.
	 */
	private boolean stepLaunch;
	private boolean stepConnectRouter;
	private int btnIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifisettimg_wifi_list);

		Bundle bund = getIntent().getExtras();
		if (bund != null) {
			stepLaunch = bund.getBoolean("stepLaunch");
			stepConnectRouter = bund.getBoolean("stepConnectRouter");
			btnIndex = bund.getInt("btnIndex");
		}

		// Started as a step of the setup: its step number; asked to put the phone on a router:
		// what to do.
		TextView txtStep = (TextView) findViewById(R.id.txtStep);
		// Only set when the flag is true; otherwise the layout's own text stays.
		if (stepLaunch)
			txtStep.setText(getText(R.string.step_3));
		TextView txtConnectRouter = (TextView) findViewById(R.id.txtStepConnectRouter);
		if (stepConnectRouter)
			txtConnectRouter.setText(getText(R.string.step_3wps_info));

		mTextView = (TextView) findViewById(R.id.stateTextView2);
		mWifiListView = (MyListView) findViewById(R.id.WifilistView2);
		mWifiListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ScanResult router = mRouterList.get(position);
				// currentSSID strips WifiInfo's quotes, so the comparison works: a phone on "Home"
				// yields Home, which equals the scan result's SSID Home.
				if (router.SSID.equals(currentSSID()))
					nextStep();
				else if (router.capabilities.contains("WPA") || router.capabilities.contains("WEP"))
					showPasswordDialog(router);
				else
					joinRouter(router, "");
			}
		});

		mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (!mWifiManager.isWifiEnabled())
			mWifiManager.setWifiEnabled(true);

		IntentFilter filter = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
		filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		// Registered here and unregistered in onDestroy, so broadcasts keep arriving while a later
		// tab child covers this screen.
		registerReceiver(mReceiver, filter);

		showState();
		mWifiManager.startScan();
		// Cancelable, so Back can close it. Otherwise it closes on the first scan broadcast, which
		// is also the only place it is dismissed.
		dialog = ProgressDialog.show(getParent(), "", getText(R.string.search_wifi_network_searching), true, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy...");
		handler.removeCallbacks(joinTimeout);
		unregisterReceiver(mReceiver);
	}

	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
				// Each scan broadcast replaces the list rather than adding to it, so a row
				// position always indexes the newest results.
				mRouterList.clear();
				ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
				for (ScanResult scanRet : mWifiManager.getScanResults()) {
					if (scanRet.SSID.contains(CamRouter))
						continue;
					mRouterList.add(scanRet);
					HashMap<String, String> row = new HashMap<String, String>();
					row.put("text", scanRet.SSID);
					row.put("content", scanRet.capabilities);
					rows.add(row);
				}
				mWifiListView.setAdapter(new SimpleAdapter(WIFIConnectListActivity.this, rows, R.layout.list_itemtxt,
						new String[] { "text", "content" }, new int[] { R.id.txt_list_item, R.id.txtlist_item_content }));
				MyListView.setListViewHeightBasedOnChildren(mWifiListView);
				dialog.dismiss();
				// The toast checks the filtered list, so it also shows when only networks
				// containing CamRouter were seen.
				if (mRouterList.isEmpty())
					Toast.makeText(getParent(), getText(R.string.dialog_WifiRouter_Can_Used), Toast.LENGTH_SHORT).show();
			} else {
				// Any other action is NETWORK_STATE_CHANGED, the only other one registered.
				NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				showState();
				// All three must hold: a join is pending, the state is CONNECTED, and the phone is
				// on the SSID being joined. A CONNECTED report for another network leaves the wait
				// running.
				if (joinSSID != null && info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED
						&& joinSSID.equals(currentSSID())) {
					// Cleared before nextStep so a later broadcast for the same network cannot
					// start the next step twice. The timer is removed so the failure toast does
					// not follow.
					joinSSID = null;
					handler.removeCallbacks(joinTimeout);
					joinDialog.dismiss();
					nextStep();
				}
			}
		}
	};

	private Runnable joinTimeout = new Runnable() {
		@Override
		public void run() {
			// With joinSSID cleared, a CONNECTED broadcast that comes after the timeout no longer
			// opens the next step.
			joinSSID = null;
			joinDialog.dismiss();
			Toast.makeText(getParent(), getText(R.string.tips_wifi_connect_failed), Toast.LENGTH_SHORT).show();
		}
	};

	/** The SSID the phone is on, without the quotes WifiInfo puts around it; null if none. */
	private String currentSSID() {
		// Returns whatever WifiInfo reports when the phone is on no network; showState treats
		// null, empty and UNKNOWN_SSID alike.
		String ssid = mWifiManager.getConnectionInfo().getSSID();
		// Quotes are stripped only when they are at both ends.
		if (ssid != null && ssid.startsWith("\"") && ssid.endsWith("\""))
			ssid = ssid.substring(1, ssid.length() - 1);
		return ssid;
	}

	private void showState() {
		String ssid = currentSSID();
		if (ssid == null || ssid.length() == 0 || ssid.equals(WifiManager.UNKNOWN_SSID))
			mTextView.setText(getString(R.string.tips_wifi_disconnect));
		else
			mTextView.setText(ssid + " " + getString(R.string.connstus_connected));
	}

	private void showPasswordDialog(final ScanResult router) {
		AlertDialog.Builder customDia = new AlertDialog.Builder(getParent());
		View viewDia = LayoutInflater.from(this).inflate(R.layout.modify_dialog_edit_pwd, null);
		customDia.setTitle(router.SSID);
		customDia.setView(viewDia);
		// A field, replaced by each new dialog, so the OK handler reads the box of the dialog it
		// belongs to.
		diaInput = (EditText) viewDia.findViewById(R.id.edit_User_Pwd);
		customDia.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				String password = diaInput.getText().toString();
				// An empty password only shows the toast; the dialog still closes and nothing is
				// joined.
				if (password.equals(""))
					Toast.makeText(getParent(), getText(R.string.dialog_Password_CanNotEmpty), Toast.LENGTH_SHORT).show();
				else
					joinRouter(router, password);
			}
		});
		customDia.setNegativeButton(getText(R.string.cancel), null);
		customDia.create().show();
	}

	/** Saves the router's network with its password and has the phone join it. */
	private void joinRouter(ScanResult router, String password) {
		WifiConfiguration wc = new WifiConfiguration();
		// WifiConfiguration expects SSID and keys inside double quotes: the SSID Home is stored as
		// "Home" with the quotes.
		wc.SSID = "\"" + router.SSID + "\"";
		// WPA is tested first, so a network whose capabilities list both WPA and WEP is joined as
		// WPA-PSK.
		if (router.capabilities.contains("WPA")) {
			wc.preSharedKey = "\"" + password + "\"";
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
		} else {
			// WEP keeps KeyMgmt.NONE and puts the key in slot 0. An open network gets only NONE,
			// and its password is the empty string passed by the click handler.
			wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
			if (router.capabilities.contains("WEP")) {
				wc.wepKeys[0] = "\"" + password + "\"";
				wc.wepTxKeyIndex = 0;
			}
		}
		// Set before the network is enabled, so the receiver can match the CONNECTED broadcast
		// this join produces.
		joinSSID = router.SSID;
		// With true as the second argument, enableNetwork disables the other configured networks,
		// so the phone moves to this one.
		mWifiManager.enableNetwork(mWifiManager.addNetwork(wc), true);
		joinDialog = ProgressDialog.show(getParent(), "", getText(R.string.tips_wifi_connecting));
		// If no matching CONNECTED arrives within JOIN_TIMEOUT (30000 ms), joinTimeout closes the
		// dialog and shows the failure toast.
		handler.postDelayed(joinTimeout, JOIN_TIMEOUT);
	}

	private void nextStep() {
		// For any other btnIndex, nothing follows a tap or a finished join.
		if (btnIndex == 2) {
			TabGroupActivity parentActivity = (TabGroupActivity) getParent();
			Intent intent = new Intent();
			intent.setClass(this, WPSModeStep3Activity.class);
			parentActivity.startChildActivity("WPSModeStep3Activity_2-3", intent);
		}
	}
}
