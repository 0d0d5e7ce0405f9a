package com.evtalia.uCareCam;

import java.util.HashMap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evtalia.interfaces.Task;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

/**
 * What the SD recording, management password and date/time screens share: a list in
 * settinglistlayout1_1, the camera and device of the "dev_uid" extra, requests to that camera and
 * its replies handed to onReply on the main thread, and the screen's title (page 33). A camera that
 * is not online gets the reconnect alert, and no request is sent.
 */
public abstract class SettingCameraActivity extends Activity implements Task, IRegisterIOTCListener {

	protected MyCamera mCamera;
	protected DeviceInfo mDevice;
	protected String mDevUID;
	protected MyListView mListView;
	private final int mTitleId;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			onReply(msg.what, msg.getData().getByteArray("data"));
		}
	};

	protected SettingCameraActivity(int titleId) {
		mTitleId = titleId;
	}

	/** A reply of the camera: its type and data. */
	protected abstract void onReply(int type, byte[] data);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settinglistlayout1_1);
		Util.addActivity(this);
		mDevUID = getIntent().getExtras().getString("dev_uid");
		for (MyCamera camera : CameraListActivity.CameraList) {
			if (mDevUID.equalsIgnoreCase(camera.getUID())) {
				mCamera = camera;
				mCamera.registerIOTCListener(this);
				break;
			}
		}
		for (DeviceInfo device : CameraListActivity.DeviceList) {
			if (mDevUID.equalsIgnoreCase(device.UID)) {
				mDevice = device;
				break;
			}
		}
		mListView = (MyListView) findViewById(R.id.listview1_1);
		if (!mDevice.Online)
			showAlert(getText(R.string.dialog_reconnect_msg));
	}

	@Override
	protected void onResume() {
		super.onResume();
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(mTitleId));
		Util.getActivityByName("MainFrameworkActivity").onRefresh(33, map);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);
	}

	protected void send(int type, byte[] data) {
		if (mCamera != null && mDevice.Online)
			mCamera.sendIOCtrl(0, type, data);
	}

	/**
	 * OK disconnects the camera, sends page 16 with its UID to the camera and settings lists, and goes
	 * back twice, to the settings list.
	 */
	public void showAlert(CharSequence message) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if (mCamera != null)
					mCamera.disconnect();
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("dev_uid", mDevUID);
				Util.getActivityByName("CameraListActivity").onRefresh(16, map);
				Util.getActivityByName("SettingListActivity").onRefresh(16, map);
				close();
				((TabGroupActivity) getParent()).goBack();
			}
		}).show();
	}

	/** Goes back to the settings menu (goBack hides OK). */
	protected void close() {
		((TabGroupActivity) getParent()).goBack();
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		if (mCamera == camera) {
			Bundle bundle = new Bundle();
			bundle.putByteArray("data", data);
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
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

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}

	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}
}
