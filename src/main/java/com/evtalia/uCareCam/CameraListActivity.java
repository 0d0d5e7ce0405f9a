/*
 * Keeps one connection per saved camera and shows each camera's nickname, UID and state in the
 * tab's list. Cameras load once from DatabaseManager into three static lists, which addCamera
 * grows together and indexOf searches by UID. The SDK callbacks are handed by post to the handler
 * as messages carrying the UID, so the lists are changed only from the handler or from onRefresh,
 * and each change ends in a list rebuild. Other screens drive the lists through onRefresh page
 * numbers: adding, re-adding, reconnecting or disconnecting all cameras.
 */
package com.evtalia.uCareCam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.evtalia.interfaces.Task;
import com.evtalia.utils.ByteTranform;
import com.evtalia.utils.Util;
import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

/**
 * The camera list tab: the saved cameras, each connected, with its name, UID and state. The three
 * static lists are kept index-parallel; a camera's module name comes from its 1281 reply.
 */
public class CameraListActivity extends Activity implements Task, IRegisterIOTCListener {

	private static final String TAG = "CameraListActivity";
	private static final int MSG_SESSION = 1;
	private static final int MSG_CHANNEL = 2;
	/**
	 * Index i of CameraList, DeviceList and ModuleNameList describes one camera: addCamera appends
	 * to all three and onRefresh pages 2 and 3 remove from all three at the same index, so any new
	 * add or remove must touch every list.
	 */
	public static List<MyCamera> CameraList = new ArrayList<MyCamera>();
	public static List<DeviceInfo> DeviceList = new ArrayList<DeviceInfo>();
	/**
	 * Holds the text "null" for a camera until its 1281 data is handled.
	 */
	public static List<String> ModuleNameList = new ArrayList<String>();
	/** The saved cameras are loaded once a run (an empty list may be built again). */
	static boolean DevicesLoaded = false;
	/** Security codes set on the Wi-Fi add screens, by UID, that the camera takes once connected. */
	private static HashMap<String, String> NewCodes = new HashMap<String, String>();
	private ListView mListView;

	/**
	 * Each message names its camera by UID, and the index is looked up again because the lists can
	 * change between post and handling; a UID no longer listed drops the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int index = indexOf(bundle.getString("dev_uid"));
			if (index < 0)
				return;
			DeviceInfo device = DeviceList.get(index);
			switch (msg.what) {
			case MSG_SESSION:
			case MSG_CHANNEL:
				int result = bundle.getInt("result");
				// Only a channel report of CONNECTED marks the camera online; a session report of
				// CONNECTED still shows connecting.
				if (msg.what == MSG_CHANNEL && result == Camera.CONNECTION_STATE_CONNECTED) {
					setStatus(device, R.string.connstus_connected, true);
					// While a code is pending for this UID it is sent again on every CONNECTED
					// channel report, because the entry is removed only when the 1459 data
					// arrives.
					CameraList.get(index).sendIOCtrl(0, 1280, AVIOCTRLDEFs.SMsgAVIoctrlGetDeviceInfoPageReq.parseContent());
					if (NewCodes.containsKey(device.UID))
						CameraList.get(index).sendIOCtrl(0, 1458,
								AVIOCTRLDEFs.SMsgAVIoctrlSetPasswdReq.parseContent(device.View_Password, NewCodes.get(device.UID)));
				} else if (result == Camera.CONNECTION_STATE_CONNECTING || result == Camera.CONNECTION_STATE_CONNECTED)
					setStatus(device, R.string.connstus_connecting, false);
				else if (result == Camera.CONNECTION_STATE_UNKNOWN_DEVICE)
					setStatus(device, R.string.connstus_unknown_device, false);
				else if (result == Camera.CONNECTION_STATE_WRONG_PASSWORD)
					setStatus(device, R.string.connstus_wrong_password, false);
				else
					setStatus(device, R.string.connstus_disconnect, false);
				break;
			case 1281:
				byte[] data = bundle.getByteArray("data");
				byte[] model = new byte[9];
				// Nine bytes from offset 29 become the module name, so the data must hold at least
				// 38 bytes.
				System.arraycopy(data, 29, model, 0, 9);
				ModuleNameList.set(index, ByteTranform.getString(model));
				break;
			case 1459:
				// the camera took the new code: connect with it from now on
				String code = NewCodes.remove(device.UID);
				// The code is removed whatever the answer, so a refused change is not sent again;
				// only a first int of 1 saves it.
				if (code != null && ByteTranform.byteAryToInt(bundle.getByteArray("data"), 0) == 1) {
					savePassword(CameraListActivity.this, device, CameraList.get(index), code);
				}
				break;
			}
			// Rebuilt after every message, including ones that changed nothing shown.
			refreshList();
			// the setting tab's list shows the same state
			Task settingList = Util.getActivityByName("SettingListActivity");
			if (settingList != null)
				settingList.onRefresh(16, null);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_list);
		Util.addActivity(this);
		mListView = (ListView) findViewById(R.id.lstCameraList);
		findViewById(R.id.btnAddCamera).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(CameraListActivity.this, AddDeviceActivity.class);
				((TabGroupActivity) getParent()).startChildActivity("AddDeviceActivity", intent);
			}
		});

		// The lists live as long as the app; a tab change only builds this screen again.
		if (!DevicesLoaded) {
			DevicesLoaded = true;
			// First creation turns each saved row into a connecting camera. A later creation only
			// registers the new instance, since onDestroy unregistered the old one while the
			// connections stayed open.
			for (DeviceInfo device : new DatabaseManager(this).getDevices())
				addCamera(device);
		} else {
			for (MyCamera camera : CameraList)
				camera.registerIOTCListener(this);
		}
		refreshList();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the title again after a screen of this tab set its own
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.camera_list));
		Util.getActivityByName("MainFrameworkActivity").onRefresh(30, map);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the listener is dropped; the cameras stay connected in the static lists.
		for (MyCamera camera : CameraList)
			camera.unregisterIOTCListener(this);
	}

	private void addCamera(DeviceInfo device) {
		// The listener is registered before connect, so the camera's reports reach this screen
		// from the start. The "null" placeholder keeps ModuleNameList the same length as the other
		// two lists.
		MyCamera camera = new MyCamera(device.NickName, device.UID, device.View_Account, device.View_Password);
		device.Status = getString(R.string.connstus_connecting);
		CameraList.add(camera);
		DeviceList.add(device);
		ModuleNameList.add("null");
		camera.registerIOTCListener(this);
		camera.connect();
	}

	private static int indexOf(String uid) {
		// The match ignores case, and the first match wins, so with duplicate UIDs the earlier
		// camera is used. A null uid or no match returns -1.
		for (int i = 0; i < DeviceList.size(); i++)
			if (DeviceList.get(i).UID.equalsIgnoreCase(uid))
				return i;
		return -1;
	}

	private void setStatus(DeviceInfo device, int status, boolean online) {
		device.Status = getString(status);
		device.Online = online;
	}

	private void refreshList() {
		ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
		// Each row shows the nickname over "UID\nStatus". A new adapter is set on each call
		// instead of updating the old one.
		for (DeviceInfo device : DeviceList) {
			HashMap<String, String> row = new HashMap<String, String>();
			row.put("text", device.NickName);
			row.put("content", device.UID + "\n" + device.Status);
			rows.add(row);
		}
		mListView.setAdapter(new SimpleAdapter(this, rows, R.layout.list_itemtxt, new String[] { "text", "content" },
				new int[] { R.id.txt_list_item, R.id.txtlist_item_content }));
	}

	public void onRefresh(int page, HashMap<String, Object> data) {
		Log.d(TAG, "onRefresh:" + page);
		// The Wi-Fi add screens also send the code the user set (view_custompwd).
		if (data != null && data.get("view_custompwd") != null && !data.get("view_custompwd").equals(data.get("view_pwd")))
			NewCodes.put((String) data.get("dev_uid"), (String) data.get("view_custompwd"));
		switch (page) {
		case 1:
		case 6:
		case 11:
			// a camera saved by AddDeviceActivity or the Wi-Fi setup screens
			addCamera(new DeviceInfo((Long) data.get("db_id"), "", (String) data.get("dev_nickname"),
					(String) data.get("dev_uid"), (String) data.get("view_acc"), (String) data.get("view_pwd"), "",
					(Integer) data.get("camera_channel")));
			break;
		case 2:
		case 3: {
			// a known camera set up again: its new name and password
			int index = indexOf((String) data.get("dev_uid"));
			if (index < 0)
				break;
			DeviceInfo device = DeviceList.get(index);
			device.NickName = (String) data.get("dev_nickname");
			device.View_Password = (String) data.get("view_pwd");
			new DatabaseManager(this).updateDevice(device.UID, device.NickName, device.View_Password);
			MyCamera old = CameraList.get(index);
			old.unregisterIOTCListener(this);
			old.disconnect();
			CameraList.remove(index);
			DeviceList.remove(index);
			ModuleNameList.remove(index);
			addCamera(device);
			break;
		}
		case 15:
			// the app is closing
			for (MyCamera camera : CameraList) {
				camera.unregisterIOTCListener(this);
				camera.disconnect();
			}
			break;
		case 16: {
			// a settings screen dropped this camera: connect it again
			int index = indexOf((String) data.get("dev_uid"));
			if (index < 0)
				break;
			// The row shows connecting at once, since the handler changes it only on the next
			// report.
			setStatus(DeviceList.get(index), R.string.connstus_connecting, false);
			CameraList.get(index).disconnect();
			CameraList.get(index).connect();
			break;
		}
		}
		refreshList();
	}

	/** The camera took a new password: connect with it from now on, and keep it saved. */
	public static void savePassword(Context context, DeviceInfo device, MyCamera camera, String pwd) {
		// The password is set in three places: the DeviceInfo, against which
		// ManagementPasswordActivity checks the old password; the MyCamera, whose next connect
		// uses it; and the database row for later runs. The open connection is not restarted.
		device.View_Password = pwd;
		camera.setPassword(pwd);
		new DatabaseManager(context).updateDevice(device.UID, device.NickName, pwd);
	}

	public static void showAlert(Context context, CharSequence title, CharSequence message, CharSequence btnTitle) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle(title);
		builder.setMessage(message);
		// The button's null listener means a tap only closes the dialog.
		builder.setPositiveButton(btnTitle, null).show();
	}

	private void post(int what, Camera camera, int result, byte[] data) {
		Bundle bundle = new Bundle();
		// The cast means only MyCamera instances can report here. Result and data both travel in
		// the bundle, and each handler case reads just what it needs.
		bundle.putString("dev_uid", ((MyCamera) camera).getUID());
		bundle.putInt("result", result);
		bundle.putByteArray("data", data);
		Message msg = handler.obtainMessage(what);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		post(MSG_SESSION, camera, resultCode, null);
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
		// CONNECT_FAILED only says the session failed: the session's state stands
		if (resultCode != Camera.CONNECTION_STATE_CONNECT_FAILED)
			post(MSG_CHANNEL, camera, resultCode, null);
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// The IOCtrl type becomes the handler's message code, so these types must differ from
		// MSG_SESSION and MSG_CHANNEL; other types are ignored.
		if (avIOCtrlMsgType == 1281 || avIOCtrlMsgType == 1459)
			post(avIOCtrlMsgType, camera, 0, data);
	}

	@Override
	public void receiveFrameNull() {
	}

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp, int intAudioIndex) {
	}

	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm,
			int liveViewCnt, int frameCount, int incompleteFrameCount) {
	}
}
