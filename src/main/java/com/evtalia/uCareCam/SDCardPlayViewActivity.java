package com.evtalia.uCareCam;

import java.util.HashMap;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtalia.interfaces.Task;
import com.evtalia.utils.Util;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;

/**
 * Plays a clip from the camera's SD card. SDCardListActivity has already asked the camera for
 * the file (1304); its frames come through receiveFrameData and each is shown as it arrives,
 * under the file name. Page 1, sent when another tab group is created, stops the playback.
 */
public class SDCardPlayViewActivity extends Activity implements Task, IRegisterIOTCListener {

	private static final String TAG = "SDCardPlayViewActivity";

	protected MyCamera mCamera;
	protected String strFile;
	private ImageView imgFrame;
	private boolean bStopped = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sd_play_view);
		Util.addActivity(this);

		Bundle extras = getIntent().getExtras();
		String devUID = extras.getString("dev_uid");
		strFile = extras.getString("strFile");
		Log.d(TAG, "onCreate " + devUID + " " + strFile);

		((TextView) findViewById(R.id.txtSDFileName)).setText(strFile);
		imgFrame = (ImageView) findViewById(R.id.imgSDFrame);

		for (MyCamera camera : CameraListActivity.CameraList) {
			if (devUID.equalsIgnoreCase(camera.getUID())) {
				mCamera = camera;
				mCamera.registerIOTCListener(this);
				break;
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);
	}

	public void onRefresh(int page, HashMap<String, Object> data) {
		Log.d(TAG, "onRefresh:" + page);
		// 1: another tab group was created: no further frame is shown
		if (page == 1) {
			bStopped = true;
			if (mCamera != null)
				mCamera.unregisterIOTCListener(this);
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!bStopped && msg.obj != null)
				imgFrame.setImageBitmap((Bitmap) msg.obj);
		}
	};

	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp, int intAudioIndex) {
		// Called on the camera's thread: the frame is shown on the main thread.
		if (mCamera == camera)
			handler.sendMessage(handler.obtainMessage(intAudioIndex, bmp));
	}

	@Override
	public void receiveFrameNull() {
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

	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
	}
}
