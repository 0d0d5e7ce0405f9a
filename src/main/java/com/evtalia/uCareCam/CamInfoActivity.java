/*
 * Shows a camera's connection type, IP address, MAC address, model and firmware version in five
 * list views. On create it finds the camera and device record by the UID passed in the intent,
 * then sends a device info request, starts a 30 second timeout and blocks the screen with a
 * spinner dialog. The camera listener posts each reply to the handler, which slices the
 * fixed-layout payload into the string fields and dismisses the dialog. Dismissal is the one
 * branch point: the connectTimeout flag decides whether the lists are built from those fields or a
 * reconnect alert appears, which disconnects and backs out two screens.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SimpleAdapter;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.evtalia.utils.ByteTranform;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CamInfoActivity extends Activity implements IRegisterIOTCListener {
	/**
	 * Timeout message code; it shares the handler's switch with the reply type, so it must stay
	 * different from that value.
	 */
	private static final int HANDLE_DIALOG_DISMISS = 90;
	protected static final String TAG = "CamInfoActivity";
	private MyCamera mCamera;
	private DeviceInfo mDevice;
	private String mDevUID;
	private MyListView camInfoView1, camInfoView2, camInfoView3, camInfoView4,
			camInfoView5;
	/**
	 * Filled by the handler from the reply and read by the adapter builders; IpCamConnState stays
	 * null unless the model qualifies, and a null value hides the first list.
	 */
	private String CamIP, MAC, CamModel, CamVersion, IpCamConnState;
	private char[] modelNameArr;
	private ArrayList<Map<String, String>> ipCamConnStateList, camIPList,
			MACList, camModelList, camVersionList;

	private ProgressDialog connectCamDialog;

	/**
	 * Set only by the timeout message, then read when the dialog is dismissed to choose between
	 * showing the data and showing the reconnect alert.
	 */
	private boolean connectTimeout = false;

	/**
	 * Bound to the thread that constructs the activity, so reply parsing and dialog changes run on
	 * the UI thread rather than in the camera callback.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");

			switch (msg.what) {
			case HANDLE_DIALOG_DISMISS:
				// If the reply already dismissed the dialog, the dismiss listener has set
				// connectCamDialog to null, so a late timeout only sets this flag.
				connectTimeout = true;
				if (connectCamDialog != null)
					connectCamDialog.dismiss();
				break;

			// device info response
			case 1281:
				// Payload layout: IP in bytes 0-15, MAC in 16-28, model in 29-37 and version in
				// 38-46; bytes 47-51 are skipped and the network field sits at 52-55. The reply
				// must hold at least 47 bytes for these copies.
				byte[] byteCamIP = new byte[16];
				byte[] byteMAC = new byte[13];
				byte[] byteCamModel = new byte[9];
				byte[] byteCamVersion = new byte[9];
				byte[] byteNetworkIntf = new byte[4];

				System.arraycopy(data, 0, byteCamIP, 0, 16);
				System.arraycopy(data, 16, byteMAC, 0, 13);
				System.arraycopy(data, 29, byteCamModel, 0, 9);
				System.arraycopy(data, 38, byteCamVersion, 0, 9);

				CamIP = ByteTranform.getString(byteCamIP);
				MAC = ByteTranform.getString(byteMAC);
				CamModel = ByteTranform.getString(byteCamModel);
				CamVersion = ByteTranform.getString(byteCamVersion);

				modelNameArr = CamModel.toCharArray();

				// Only models whose second character is '3' or '4' report a network interface; for
				// them the int at offset 52 is read, where 0 means cable and any other value means
				// Wi-Fi.
				if (modelNameArr[1] == '3' || modelNameArr[1] == '4') {
					System.arraycopy(data, 52, byteNetworkIntf, 0, 4);
					int networkState = ByteTranform
							.byteAryToInt(byteNetworkIntf, 0);
					if (networkState == 0) {
						IpCamConnState = getString(R.string.wow_connection_cable);
					} else {
						IpCamConnState = getString(R.string.wow_connection_wifi);
					}
				}

				// Dismissing without touching connectTimeout makes the dismiss listener build the
				// lists.
				if (connectCamDialog != null)
					connectCamDialog.dismiss();
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settinglistlayout2);

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mDevUID = bundle.getString("dev_uid");
		}

		// Both lookups compare the "dev_uid" extra case-insensitively against the shared camera
		// and device lists; mCamera stays null if no camera matches.
		for (MyCamera tempCamera : CameraListActivity.CameraList) {
			if (mDevUID.equalsIgnoreCase(tempCamera.getUID())) {
				mCamera = tempCamera;
				mCamera.registerIOTCListener(this);
				break;
			}
		}

		for (DeviceInfo deviceInfo : CameraListActivity.DeviceList) {
			if (mDevUID.equalsIgnoreCase(deviceInfo.UID)) {
				mDevice = deviceInfo;
				break;
			}
		}

		// An offline device skips the request and goes straight to the reconnect alert.
		if (!mDevice.Online) {
			showAlert(getText(R.string.dialog_reconnect_msg));

		} else if (mCamera != null) {
			Log.d(TAG, "mCamera......." + mCamera.getName());
			// request device info
			mCamera.sendIOCtrl(
					0,
					1280,
					AVIOCTRLDEFs.SMsgAVIoctrlGetDeviceInfoPageReq
							.parseContent());

			// The timeout is not removed when the reply arrives, so it still fires after 30 s and
			// then only sets the flag.
			Message msg = new Message();
			msg.what = HANDLE_DIALOG_DISMISS;
			handler.sendMessageDelayed(msg, 30 * 1000);

			// The reply is handled on this same thread, so it cannot dismiss the dialog before
			// show() runs.
			showConnectCamDialog();
		}
	}

	protected void onResume() {
		super.onResume();

		// Each time this screen resumes, the framework activity is told to refresh with the camera
		// info title.
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.camera_info));
		Util.getActivityByName("MainFrameworkActivity").onRefresh(
				33, map);

	}

	// 顯示等待連線於設備裝置訊息
	public void showConnectCamDialog() {
		// Dialogs are built on the parent tab group, since this activity runs as a child inside
		// it.
		final TabGroupActivity parentActivity = (TabGroupActivity) getParent();

		connectCamDialog = new ProgressDialog(getParent());
		connectCamDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		connectCamDialog
				.setMessage(getString(R.string.roading_camera_information));
		// Cancel backs out one screen; the dialog is non-cancelable, so the back key or an outside
		// touch cannot dismiss it.
		connectCamDialog.setButton(getText(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						parentActivity.goBack();
					}
				});

		connectCamDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						// Both the timeout and the reply end here, and the flag, which only the
						// timeout sets, picks the outcome.
						if (connectTimeout == false) {
							setupViewComponent();
						} else {
							showAlert(getText(R.string.dialog_reconnect_msg));
						}

						// Cleared so that later handler messages skip the dismiss.
						connectCamDialog = null;
					}
				});

		connectCamDialog.setCancelable(false);
		connectCamDialog.show();
	}

	/**
	 * Must run after the reply has filled the fields; each list gets a one-row adapter, is sized
	 * to its content and is disabled so its rows can't be tapped.
	 */
	public void setupViewComponent() {
		camInfoView1 = (MyListView) findViewById(R.id.listviewitem2_1);
		camInfoView1.setAdapter(getSimpleAdapter_1());
		MyListView.setListViewHeightBasedOnChildren(camInfoView1);
		camInfoView1.setEnabled(false);

		camInfoView2 = (MyListView) findViewById(R.id.listviewitem2_2);
		camInfoView2.setAdapter(getSimpleAdapter_2());
		MyListView.setListViewHeightBasedOnChildren(camInfoView2);
		camInfoView2.setEnabled(false);

		camInfoView3 = (MyListView) findViewById(R.id.listviewitem2_3);
		camInfoView3.setAdapter(getSimpleAdapter_3());
		MyListView.setListViewHeightBasedOnChildren(camInfoView3);
		camInfoView3.setEnabled(false);

		camInfoView4 = (MyListView) findViewById(R.id.listviewitem2_4);
		camInfoView4.setAdapter(getSimpleAdapter_4());
		MyListView.setListViewHeightBasedOnChildren(camInfoView4);
		camInfoView4.setEnabled(false);

		camInfoView5 = (MyListView) findViewById(R.id.listviewitem2_5);
		camInfoView5.setAdapter(getSimpleAdapter_5());
		MyListView.setListViewHeightBasedOnChildren(camInfoView5);
		camInfoView5.setEnabled(false);
	}

	public void showAlert(CharSequence message) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					// OK disconnects the camera, tells the framework activity and both list
					// activities to refresh for this UID, then pops two screens, removing this one
					// and the one before it.
					public void onClick(DialogInterface dialog, int which) {
						if (mCamera != null)
							mCamera.disconnect();
						Util.getActivityByName("MainFrameworkActivity")
								.onRefresh(
										5,
										null);
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("dev_uid", mDevUID);
						Util.getActivityByName("CameraListActivity")
								.onRefresh(
										16,
										map);
						Util.getActivityByName("SettingListActivity")
								.onRefresh(
										16,
										map);
						TabGroupActivity parentActivity = (TabGroupActivity) getParent();
						parentActivity.goBack();
						parentActivity.goBack();
					}
				}).show();
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Replies for other cameras are ignored; a matching reply is copied into a Message whose
		// what is the reply type, so the handler switches on it.
		if (mCamera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", avChannel);
			bundle.putByteArray("data", data);

			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);

			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters only when onCreate found and registered a camera.
		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);
	}

	/**
	 * Each builder makes one row pairing a label with its value; this one also hides its list when
	 * the model gave no network type.
	 */
	private SimpleAdapter getSimpleAdapter_1() {
		ipCamConnStateList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		;
		map = new HashMap<String, String>();
		map.put("text", getString(R.string.wow_connection_state));
		map.put("content", IpCamConnState);
		if (IpCamConnState == null) {
			camInfoView1.setVisibility(View.GONE);
		}
		ipCamConnStateList.add(map);

		// The keys "text" and "content" map to the two text views of each row.
		return new SimpleAdapter(this, ipCamConnStateList,
				R.layout.list_itemtxt, new String[] { "text", "content" },
				new int[] { R.id.txt_list_item, R.id.txtlist_item_content });
	}

	private SimpleAdapter getSimpleAdapter_2() {
		camIPList = new ArrayList<Map<String, String>>();
		Map<String, String> map;
		map = new HashMap<String, String>();
		map.put("text", getString(R.string.wow_ip_address));
		map.put("content", CamIP);
		camIPList.add(map);

		return new SimpleAdapter(this, camIPList, R.layout.list_itemtxt,
				new String[] { "text", "content" }, new int[] {
						R.id.txt_list_item, R.id.txtlist_item_content });
	}

	private SimpleAdapter getSimpleAdapter_3() {
		MACList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		;
		map = new HashMap<String, String>();
		map.put("text", getString(R.string.wow_mac_address));
		map.put("content", MAC);
		MACList.add(map);

		return new SimpleAdapter(this, MACList, R.layout.list_itemtxt,
				new String[] { "text", "content" }, new int[] {
						R.id.txt_list_item, R.id.txtlist_item_content });
	}

	private SimpleAdapter getSimpleAdapter_4() {
		camModelList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		;
		map = new HashMap<String, String>();
		map.put("text", getString(R.string.wow_machine_code));
		map.put("content", CamModel);
		camModelList.add(map);

		return new SimpleAdapter(this, camModelList, R.layout.list_itemtxt,
				new String[] { "text", "content" }, new int[] {
						R.id.txt_list_item, R.id.txtlist_item_content });
	}

	private SimpleAdapter getSimpleAdapter_5() {
		camVersionList = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		;
		map = new HashMap<String, String>();
		map.put("text", getString(R.string.wow_firmware_version));
		map.put("content", CamVersion);
		camVersionList.add(map);

		return new SimpleAdapter(this, camVersionList, R.layout.list_itemtxt,
				new String[] { "text", "content" }, new int[] {
						R.id.txt_list_item, R.id.txtlist_item_content });
	}

	/**
	 * Frame, session and channel callbacks do nothing on this screen.
	 */
	@Override
	public void receiveFrameNull() {

	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp,
			int intAudioIndex) {

	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate,
			int frameRate, int onlineNm, int frameCount,
			int incompleteFrameCount, int totalFrameCount) {

	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {

	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

	}

}
