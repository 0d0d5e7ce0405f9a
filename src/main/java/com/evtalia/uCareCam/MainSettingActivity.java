/*
 * Shows the settings menu for one camera and opens the chosen setting as a child screen of the
 * parent tab group, passing each one the same bundle of identity and connection values. On
 * creation it looks up the shared camera whose UID matches the intent extras, registers itself as
 * that camera's listener, and asks for device info and motion detection settings. Replies arrive
 * through receiveIOCtrlData and are queued to a Handler as messages keyed by reply type, where the
 * device info reply fills the version string later passed to child screens. A reboot button sends
 * a reboot request, and a reply with status 1 returns the tab group to its previous screen.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.evtalia.utils.ByteTranform;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainSettingActivity extends Activity implements IRegisterIOTCListener,AdapterView.OnItemClickListener {
	private static final String TAG = "MainSettingActivity";
    /**
     * Mode values for the reboot request payload; the button only ever sends the reboot-only mode.
     */
    private static final int D_Reboot_RebootOnly 				= 0x01;
    private static final int D_Reboot_SoftReset 				= 0x02;

	/**
	 * Static flag set in onCreate and cleared in onDestroy, also writable through setLonInStatus;
	 * onDestroy tells SettingListActivity to refresh only while it is true.
	 */
	public static boolean bLonInTabsetting = false;
	
	private TextView txtCameraName;
	
	private MyListView mainListView;
	private Button btnReboot;
	

	/**
	 * Stays null until the device info reply is handled, so a row tapped before that reply passes
	 * null as cam_version_date.
	 */
	private String mCamVersionDate;

	/**
	 * Replaced with a new list on every getSimpleAdapter_1 call, so it always holds the rows of
	 * the adapter set most recently.
	 */
	private ArrayList<Map<String, String>> listData;
	/**
	 * Read from the intent, sent with the motion detection request and passed on unchanged to
	 * every child screen.
	 */
	private int mSelectedChannel = 0;
	
    private String mDevUUID;
    private String mDevUID;
    private String mDevNickName;
    private String mPwd;
	private String mAcc;
	private String mConnStatus;
	private MyCamera mCamera;
	private long mDbId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Bundle bundle = getIntent().getExtras();
    	mDbId = bundle.getLong("db_id");

		Log.i(TAG, "db_id=" + mDbId );

        mDevUID 	= bundle.getString("dev_uid");
        mDevUUID 	= bundle.getString("dev_uuid");
        mAcc 		= bundle.getString("view_acc");
        mPwd 		= bundle.getString("view_pwd");
        mConnStatus = bundle.getString("conn_status");
        mDevNickName = bundle.getString("dev_nickname");
        mSelectedChannel = bundle.getInt("camera_channel");
        
        // The camera is matched by UID, ignoring case. If none matches, mCamera stays null, no
        // requests are sent, and the reboot button and the SD card playback row do nothing.
        for (MyCamera tempCamera : CameraListActivity.CameraList)
		{
			// The dev_uid extra must be present, since equalsIgnoreCase is called on it for each
			// camera in the shared list.
			if(mDevUID.equalsIgnoreCase(tempCamera.getUID()))
			{
				mCamera = tempCamera;
				mCamera.registerIOTCListener(this);
				break;
			}
		}
        
        // Both requests go on session channel 0 before the layout is set; their replies are
        // handled by the Handler and do not touch any view.
        if (mCamera != null) {
        	// request device info
        	mCamera.sendIOCtrl(0, 
        			1280, 
        			AVIOCTRLDEFs.SMsgAVIoctrlGetDeviceInfoPageReq.parseContent());
        	
        	// request motion detection settings
        	mCamera.sendIOCtrl(0, 
        			806, 
        			AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(mSelectedChannel));
        }
		
		setContentView(R.layout.settinglistlayout1);
		// Set here so that closing this screen later triggers the settings list refresh in
		// onDestroy.
		bLonInTabsetting = true;
		mainListView = (MyListView)findViewById(R.id.mainlistview);
		
		mainListView.setAdapter(getSimpleAdapter_1());
		mainListView.setOnItemClickListener(this);
		// Runs after the adapter is set so that the height is computed from the rows just added.
		MyListView.setListViewHeightBasedOnChildren(mainListView);
		
		txtCameraName = (TextView)findViewById(R.id.txtCameraName);
		txtCameraName.setText(mDevNickName);

		btnReboot = (Button)findViewById(R.id.btnReboot);
		btnReboot.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// reboot request
				if(mCamera!=null)
		        	mCamera.sendIOCtrl(0, 
		        			1312, 
		        			AVIOCTRLDEFs.SMsgAVIoctrlSetCamRebootReq.parseContent(D_Reboot_RebootOnly));
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Each resume installs a fresh adapter with newly built rows, then asks the framework
		// activity to refresh with code 33 carrying the settings title and with code 7 carrying no
		// data.
		mainListView = (MyListView)findViewById(R.id.mainlistview);
		mainListView.setAdapter(getSimpleAdapter_1());
		
		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title",getString(R.string.setting));
		Util.getActivityByName("MainFrameworkActivity").onRefresh(33,map);
		Util.getActivityByName("MainFrameworkActivity").onRefresh(7,null);
	}
	/**
	 * Builds eight rows whose order fixes the positions onItemClick switches on; for example
	 * position 5 is SD card playback, so adding or moving a row shifts every later case.
	 */
	private SimpleAdapter getSimpleAdapter_1(){
		listData = new ArrayList<Map<String, String>>();
		Map<String, String> map_1 = new HashMap<String, String>();
		map_1.put("text",getString(R.string.camera_info));
		listData.add(map_1);
		
		Map<String, String> map_2 = new HashMap<String, String>();
		map_2.put("text",getString(R.string.change_wifi_router));
		listData.add(map_2);
		
		Map<String, String> map_3 = new HashMap<String, String>();
		map_3.put("text",getString(R.string.warning_notify_setting));
		listData.add(map_3);
		
		Map<String, String> map_4 = new HashMap<String, String>();
		map_4.put("text",getString(R.string.realtime_video_setting));
		listData.add(map_4);
		
		Map<String, String> map_5 = new HashMap<String, String>();
		map_5.put("text",getString(R.string.sd_card_recording_setting));
		listData.add(map_5);
		
		Map<String, String> map_6 = new HashMap<String, String>();
		map_6.put("text",getString(R.string.play_sd_card_video));
		listData.add(map_6);
		
		Map<String, String> map_7 = new HashMap<String, String>();
		map_7.put("text",getString(R.string.management_password));
		listData.add(map_7);
		
		Map<String, String> map_8 = new HashMap<String, String>();
		map_8.put("text",getString(R.string.date_time));
		listData.add(map_8);
		
		return new SimpleAdapter(
				this,
				listData,
				R.layout.list_item,
				new String[] { "text" },
				new int[] { R.id.tv_list_item });
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
        Log.d(TAG, "onDestroy...");
		
        // Unregistering stops further camera callbacks from queueing messages for this destroyed
        // screen.
        if(mCamera != null)
        	mCamera.unregisterIOTCListener(this);
        
        // The refresh happens only while the flag is set, and the flag is cleared right after, so
        // a second pass here sends nothing unless it is set again.
        if(bLonInTabsetting)
        	Util.getActivityByName("SettingListActivity").onRefresh(1,null);
        bLonInTabsetting = false;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// This screen must be hosted inside a TabGroupActivity, because every row starts its child
		// screen through that parent.
		TabGroupActivity parentActivity= (TabGroupActivity) getParent(); 
		
		// One bundle serves all rows: it repeats the extras received in onCreate and adds the
		// version date read from the device info reply.
		Bundle bundle = new Bundle();
		bundle.putLong("db_id", mDbId);
		bundle.putString("dev_uid", mDevUID);
		bundle.putString("dev_uuid", mDevUUID);
		bundle.putString("view_acc", mAcc);
		bundle.putString("view_pwd", mPwd);
		bundle.putString("dev_nickname", mDevNickName);
		bundle.putString("conn_status", mConnStatus);
		bundle.putInt("camera_channel", mSelectedChannel);
		bundle.putString("cam_version_date", mCamVersionDate);
		switch(position){
		case 0:
	    	Intent intent = new Intent();
	    	intent.setClass(this, CamInfoActivity.class);
			intent.putExtras(bundle);
			parentActivity.startChildActivity("CamInfoActivity",intent);
			break;
		case 1:
	    	Intent intent1 = new Intent();
	    	intent1.setClass(this, ChangeWifiRouterActivity.class);
			intent1.putExtras(bundle);
			parentActivity.startChildActivity("ChangeWifiRouterActivity",intent1);
			break;
		case 2:
			Intent intent2 = new Intent();
			intent2.setClass(this, WarningNotifyActivity.class);
			intent2.putExtras(bundle);
			parentActivity.startChildActivity("WarningNotifyActivity",intent2);
			break;
		case 3:
			Intent intent3 = new Intent();
			intent3.setClass(this, RealTimeVideSettingActivity.class);
			intent3.putExtras(bundle);
			parentActivity.startChildActivity("RealTimeVideSettingActivity",intent3);
			break;
		case 4:
			// The SD recording row, like the password row, notifies the framework activity with
			// its own constant before the child screen starts.
			Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.SETTINMG_SDRECORDING, null);
			Intent intent4 = new Intent();
			intent4.setClass(this, RecordingSettingActivity.class);
			intent4.putExtras(bundle);
			parentActivity.startChildActivity("RecordingSettingActivity",intent4);
			break;
		case 5:	
			if(mCamera == null)
				break;
        	// Session mode 0 or 2 opens the SD card list; any other mode, for example 1, shows a
        	// warning dialog whose OK button only closes it.
        	int intMode = mCamera.getSessionMode();
        	if(intMode == 0 || intMode == 2){
				Intent intent5 = new Intent();
				intent5.setClass(this, SDCardListActivity.class);
				intent5.putExtras(bundle);
				parentActivity.startChildActivity("SDCardListActivity",intent5);
        	}else{
        		// The dialog is built on the parent activity as its context, matching how child
        		// screens are hosted.
        		new AlertDialog.Builder(this.getParent()).setIcon(android.R.drawable.ic_dialog_info)
	                .setTitle(getText(R.string.tips_warning))
	                .setMessage(getText(R.string.txtRelayMessage))
	                .setPositiveButton(getText(R.string.ok),new DialogInterface.OnClickListener() {
	                    public void onClick(DialogInterface dialog, int whichButton) {
	                    	
	                    }
	                })
	                .show();
        	}
			break;
		case 6:
			Util.getActivityByName("MainFrameworkActivity").onRefresh(MainFrameworkActivity.SETTINMG_MANAGEPWD, null);
			Intent intent6 = new Intent();
			intent6.setClass(this, ManagementPasswordActivity.class);
			intent6.putExtras(bundle);
			parentActivity.startChildActivity("ManagementPasswordActivity",intent6);
			break;
		case 7:
			Intent intent7 = new Intent();
			intent7.setClass(this, DateandTimeActivity.class);
			intent7.putExtras(bundle);
			parentActivity.startChildActivity("DateandTimeActivity",intent7);
			break;
		}
	}

	/**
	 * Only I/O control replies matter here, so the frame, session, channel and frame-null
	 * callbacks are left empty.
	 */
	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp, int intAudioIndex) {
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel, long bitRate, int frameRate, int onlineNm,
                                 int liveViewCnt, int frameCount, int incompleteFrameCount) {
		
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}

	
	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel, int avIOCtrlMsgType, byte[] data)
	{
		// Compared by reference, so replies from any other camera object are ignored; the data is
		// copied into a Bundle and handed to the Handler rather than handled on the calling
		// thread.
		if(mCamera == camera)
		{
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", sessionChannel);
			bundle.putByteArray("data",data);
			
			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}		

	/**
	 * Created with the activity on its thread, so every handleMessage call runs on that thread's
	 * Looper.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
            Bundle  bundle 	= msg.getData();
            byte[] data  	= bundle.getByteArray("data");
			switch (msg.what) 
			{
			// The first four bytes are read as the channel and the next four as the sensitivity;
			// both are only logged, and the payload must hold at least 8 bytes or arraycopy
			// throws.
			case 807: // motion detection response
				byte[] byteChannel = new byte[4];
				byte[] byteSensitivity = new byte[4];
				System.arraycopy(data, 0, byteChannel, 0, 4);
				System.arraycopy(data, 4, byteSensitivity, 0, 4);

				int channel = ByteTranform.byteAryToInt(byteChannel, 0);
				int sensitivity = ByteTranform.byteAryToInt(byteSensitivity, 0);

				Log.d(TAG, "channel =" + channel);
				Log.d(TAG, "sensitivity =" + sensitivity);

				break;
			case 1281: // device info response
				
				// Copies 6 bytes starting at offset 38 into a 9-byte buffer, so the last three
				// bytes stay zero and the reply must be at least 44 bytes long.
				byte[] byteCamVersion = new byte[9];
				System.arraycopy(data, 38, byteCamVersion, 0, 6);
				
				mCamVersionDate = ByteTranform.getString(byteCamVersion);
				
				Log.d(TAG, "387th, case ..mCamVersionDate =" + mCamVersionDate);				
				break;
				
			case 1313: // reboot response
				
 	            // The status is decoded from the start of the payload; only the value 1 leaves the
 	            // screen, and any other value is only logged.
 	            int status = ByteTranform.byteAryToInt(data, 0);
				
				Log.d(TAG, "status =" + status);
				
				if(status == 1)
				{
					TabGroupActivity parentActivity= (TabGroupActivity) getParent(); 
					parentActivity.goBack();
				}
				
				break;
			}
			
			// Every message reaches the base Handler, including reply types that no case above
			// handles.
			super.handleMessage(msg);
		}
	};

	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel,int resultCode) {
		
	}

	@Override
	public void receiveFrameNull() {
		
	}
	
	/**
	 * Lets other screens set or clear the flag, which decides whether onDestroy refreshes the
	 * settings list.
	 */
	public static void setLonInStatus(boolean status){
		bLonInTabsetting = status;
	}
}
