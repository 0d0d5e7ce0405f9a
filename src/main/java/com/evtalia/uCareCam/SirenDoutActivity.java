/*
 * Shows and edits a camera's external siren output: a master on/off switch, a choice between long
 * and short siren modes, and a button that sends an interrupt command. onCreate finds the camera
 * and device by the "dev_uid" extra, sends a get request (type 1354, first argument 0) and shows a
 * spinner. The 1355 reply fills the status fields and dismisses the spinner, and the spinner's
 * dismiss listener then builds the views from those fields. onRefresh page 1 sends the edited
 * values back as a set request, and the next 1355 reply leaves the screen. Camera replies are
 * reposted to the handler, which does all the UI work.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.evtalia.interfaces.Task;
import com.evtalia.utils.ByteTranform;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SirenDoutActivity extends Activity implements Task, IRegisterIOTCListener{
	protected static final String TAG = "SirenDoutActivity";
	protected static final int HANDLE_DIALOG_DISMISS = 90;
	protected static final int HANDLE_EXIT_DIALOG_DISMISS = 92;
	
	/**
	 * Siren state as 0/1 values, filled from the 1355 reply and changed by the list taps; they
	 * stay 0 until a reply arrives.
	 */
	int Status_SirenMaster_Switch = 0, Status_SirenLong_Switch = 0,  Status_SirenShort_Switch = 0,Button_Siren_Interrupt = 0;
	/**
	 * Decides how a 1355 reply is handled: false means it carries the current settings, true means
	 * a save was sent and the reply closes the screen.
	 */
	boolean bIsReturn = false;

	private ArrayList<Map<String, Object>> checkSirenModeListData;
	
	private MyListView mSirenMasterLV, mSirenModeLV;
	private Button mSirenInterruptLV;
	private SimpleAdapter sirenModeAdapter;
	/**
	 * Row of the mode list currently drawn as checked, so the next tap knows which row to uncheck;
	 * stays 0 when neither mode status is 1.
	 */
	private int modeIndex;
		
	private MyCamera mCamera = null;
	private DeviceInfo mDevice = null;
	private String mDevUID=null;
	
	private ProgressDialog connectCamDialog;
	private ProgressDialog dialogExit= null;
	
	/**
	 * Set by the 30-second timeout message and read by the spinner's dismiss listener to choose
	 * between building the views and showing the reconnect alert.
	 */
	private boolean connectTimeout = false;
	
	@Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState); 
        
        Util.addActivity(this);  
  
        //initial data
        Bundle bundle = this.getIntent().getExtras();
    	if (bundle != null) {
    		mDevUID = bundle.getString("dev_uid");
    	}
        // The lookups expect the "dev_uid" extra to be present and to match an entry in
        // DeviceList, because mDevice is read right after.
        for (MyCamera tempCamera : CameraListActivity.CameraList){
			if (mDevUID.equalsIgnoreCase(tempCamera.getUID())){
				mCamera = tempCamera;
				// Registration routes this camera's replies into receiveIOCtrlData; onDestroy
				// removes it again.
				mCamera.registerIOTCListener(this);
				break;
			}
		}
		for (DeviceInfo deviceInfo : CameraListActivity.DeviceList){
			if (mDevUID.equalsIgnoreCase(deviceInfo.UID)){
				mDevice = deviceInfo;
				break;
			}
		}
		// An offline device gets the reconnect alert at once, and no request is sent.
		if (!mDevice.Online){
			showAlert(getText(R.string.dialog_reconnect_msg));
		}else{
			if (mCamera != null)
			{
				Log.d(TAG, "mCamera......."+mCamera.getName());
				// query the current external output settings
				mCamera.sendIOCtrl(0, 1354,AVIOCTRLDEFs.SMsgAVIoctrlGetSetExternalOutputInfo.parseContent(0, 0, 0, 0, 0));
				
				// If no reply comes within 30 seconds, this message sets connectTimeout and
				// dismisses the spinner, so the alert is shown instead of the settings. The
				// message is not cancelled, so it still fires after a reply, but by then
				// connectCamDialog is null and only the flag changes.
				Message msg = new Message();
	        	msg.what = HANDLE_DIALOG_DISMISS;
	        	handler.sendMessageDelayed(msg, 30000); 
	        	
				showConnectCamDialog();
			}
		}
	}
    
	@Override  
    protected void onResume() {  
        super.onResume();  
        HashMap map = new HashMap();
		map.put("title", getString(R.string.warning_notify_setting)); 
		Util.getActivityByName("MainFrameworkActivity").onRefresh(33, map);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mCamera != null)
			mCamera.unregisterIOTCListener(this);
	}
	
	/**
	 * Builds the three controls from the current status fields; it is called only from the
	 * spinner's dismiss listener. Taps change the fields only, and nothing reaches the camera
	 * until onRefresh page 1.
	 */
	public void setupViewMainComponent(){
		setContentView(R.layout.settinglistlayout5);
		mSirenMasterLV = (MyListView) findViewById(R.id.listviewitem3_1);
		MySwitchAdapter switchAdapter = new MySwitchAdapter(this, getSwitchMasterData());
		mSirenMasterLV.setAdapter(switchAdapter);
		mSirenMasterLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MySwitchAdapter.ViewSwitchHolder holder = (MySwitchAdapter.ViewSwitchHolder) view.getTag();
				holder.mSwitch.toggle();
				// Keeps the adapter's shared selection map in step with the switch, so redrawn
				// rows show the toggled state.
				MySwitchAdapter.getIsSelected().put(position, holder.mSwitch.isChecked());
				
				if ( holder.mSwitch.isChecked()){
					Status_SirenMaster_Switch = 1;
				}else{
					Status_SirenMaster_Switch =0;
				}
				
				
			}
		});
		MyListView.setListViewHeightBasedOnChildren(mSirenMasterLV);
		
		mSirenModeLV = (MyListView) findViewById(R.id.listviewitem3_2);
		sirenModeAdapter = getModeSimpleAdapter();
		mSirenModeLV.setAdapter(sirenModeAdapter);
		mSirenModeLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The previously checked row is cleared before the tapped row is checked, which
				// keeps exactly one mark. Example: with long checked (modeIndex 0), tapping row 1
				// unchecks row 0, checks row 1, and sets Long=0 and Short=1.
				ChangeCheckImg(sirenModeAdapter, modeIndex, false);
				ChangeCheckImg(sirenModeAdapter, position, true);
				modeIndex = position;
				switch (modeIndex) {
				case 0:
					Status_SirenLong_Switch = 1;
					Status_SirenShort_Switch = 0;
					break;
				case 1:
					Status_SirenLong_Switch = 0;
					Status_SirenShort_Switch = 1;
					break;
				default:
					break;
				}
			}
		});
		MyListView.setListViewHeightBasedOnChildren(mSirenModeLV);
		
		mSirenInterruptLV = (Button) findViewById(R.id.button);
		mSirenInterruptLV.setText(getString(R.string.siren_Dout_interrupt));
		mSirenInterruptLV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reset before the request, so the toast below only appears for a fresh reply of
				// 1.
				Button_Siren_Interrupt = 0;
				// The interrupt request is type 1356; its answer arrives as type 1357 in the
				// handler.
				mCamera.sendIOCtrl(0, 1356,AVIOCTRLDEFs.SMsgAVIoctrlImagePageInfo.parseContent());
			}
		});
	}
	
	/**
	 * Builds two rows, long then short. Each row's checkbox image comes from its status field, and
	 * modeIndex is pointed at the checked row.
	 */
	private SimpleAdapter getModeSimpleAdapter(){
		checkSirenModeListData = new ArrayList<Map<String, Object>>();
		Map map = new HashMap<String, Object>();		
		map.put("text", getString(R.string.siren_Dout_long));
		if (Status_SirenLong_Switch == 1){
			map.put("img", R.drawable.checkbox_on);
			modeIndex = 0;
		}else
			map.put("img", R.drawable.checkbox_off);
		checkSirenModeListData.add(map);
		
		map = new HashMap<String, Object>();		
		map.put("text", getString(R.string.siren_Dout_short));
		if (Status_SirenShort_Switch == 1){
			map.put("img", R.drawable.checkbox_on);
			modeIndex = 1;
		}else
			map.put("img", R.drawable.checkbox_off);
		checkSirenModeListData.add(map);
		
		
		SimpleAdapter adapter = new SimpleAdapter(this, checkSirenModeListData, R.layout.list_itemimg,
				new String[] { "text", "img" },
				new int[] { R.id.img_list_item, R.id.img_list_content });
		return adapter;
	}
	
	/**
	 * A single row whose "content" is the string "true" or "false", taken from the master status.
	 */
	private ArrayList<Map<String, String>> getSwitchMasterData() {
		ArrayList<Map<String, String>> mylist = new ArrayList<Map<String, String>>();
		Map map = new HashMap<String, String>();
		map.put("text", getString(R.string.siren_Dout_switch));
		map.put("content","false");
		if (Status_SirenMaster_Switch == 1)
			map.put("content","true");
		mylist.add(map);
		return mylist;
	}
	/**
	 * Works because the SimpleAdapter returns the same row maps held in checkSirenModeListData, so
	 * changing "img" and notifying redraws that row.
	 */
	private void ChangeCheckImg(SimpleAdapter la, int selectedItem, boolean b){
		HashMap item = (HashMap) la.getItem(selectedItem);
		if (b)
			item.put("img", R.drawable.checkbox_on);
		else
			item.put("img", R.drawable.checkbox_off);
		la.notifyDataSetChanged();
	}
	
	@Override
	public void onRefresh(int page, HashMap<String, Object> map) {
		switch (page) {
		case 1:
			if (mCamera != null){
				bIsReturn = true;
				// This wait dialog is closed one second later by HANDLE_EXIT_DIALOG_DISMISS,
				// whether or not the camera has answered yet.
				dialogExit = ProgressDialog.show(getParent(),"", getText(R.string.txtPleaseWait));
				// save the external output settings
				if (Status_SirenMaster_Switch == 1){
					mCamera.sendIOCtrl(0, 1354,	AVIOCTRLDEFs.SMsgAVIoctrlGetSetExternalOutputInfo
								.parseContent(1, Status_SirenMaster_Switch, Status_SirenLong_Switch, Status_SirenShort_Switch, 0));
				}else{
					mCamera.sendIOCtrl(0, 1354,	AVIOCTRLDEFs.SMsgAVIoctrlGetSetExternalOutputInfo.parseContent(1, 0, 0, 0, 0));
				}
				
				Message msg = new Message();
	        	msg.what = HANDLE_EXIT_DIALOG_DISMISS;
	        	handler.sendMessageDelayed(msg, 1000); 
			}
			break;
		}
	}
	@Override  
	public void receiveFrameNull() {
	}
	
	@Override
	public void receiveFrameData(Camera camera, int avChannel, Bitmap bmp, int intAudioIndex) {
		
	}
	@Override
	public void receiveFrameInfo(Camera camera, int avChannel, long bitRate, int frameRate, int onlineNm, int liveViewCnt, int frameCount, int incompleteFrameCount) {
	}
	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
	}
	@Override
	public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {
	}
	@Override
	public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
		// Only this screen's camera is handled. The IOCTRL type becomes msg.what, so the handler
		// switches on it alongside its own timer codes.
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
	
	public void showConnectCamDialog() {
		// Both dialogs attach to the parent tab group, which must be a TabGroupActivity.
		final TabGroupActivity parentActivity = (TabGroupActivity) getParent();
		connectCamDialog = new ProgressDialog(getParent());
		connectCamDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		connectCamDialog.setMessage(getString(R.string.roading_camera_information));
		connectCamDialog.setButton(getText(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// The dismiss listener is cleared first, so leaving by Cancel neither
						// builds the views nor shows the alert.
						connectCamDialog.setOnDismissListener(null);
						Util.getActivityByName("MainFrameworkActivity").onRefresh(5, null);
						parentActivity.goBack();
					}
				});
		connectCamDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					public void onDismiss(DialogInterface dialog) {
						if (!connectTimeout)
							setupViewMainComponent();
						else 
							showAlert(getText(R.string.dialog_reconnect_msg));
						connectCamDialog = null;
					}
				});
		// Back cannot close the spinner; only Cancel, a reply, or the timeout can.
		connectCamDialog.setCancelable(false);
		connectCamDialog.show();
	}
	
	public void showAlert(CharSequence message) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(message);
		dlgBuilder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						
						// OK disconnects the camera, sends page 16 with the UID to both list
						// screens, and goes back twice, leaving this screen and the one before it.
						if (mCamera !=null)
							mCamera.disconnect();
						Util.getActivityByName("MainFrameworkActivity").onRefresh(
								5, null);

						HashMap map = new HashMap();
						map.put("dev_uid", mDevUID);
						Util.getActivityByName("CameraListActivity").onRefresh(
								16, map);
						Util.getActivityByName("SettingListActivity").onRefresh(
								16, map);
						TabGroupActivity parentActivity = (TabGroupActivity) getParent();
						parentActivity.goBack();
						parentActivity.goBack();
					}
				}).show();
	}
	

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			// Timer messages carry no bundle data, so data is null for them and is read only in
			// the 1355 and 1357 cases.
			byte[] data = bundle.getByteArray("data");
			switch (msg.what) {
				case HANDLE_DIALOG_DISMISS:
					connectTimeout = true;
					if (connectCamDialog != null){
						connectCamDialog.dismiss();
					}
					break;
				case 1355: {
					if (!bIsReturn){
						// The reply holds five 4-byte integers at offsets 0, 4, 8, 12 and 16, so
						// it must be at least 20 bytes long. Only the second, third and fourth
						// integers are stored.
						byte[] byteActiveType = new byte[4];
						byte[] byteSwitch_ExternalOutput = new byte[4];
						byte[] byteSwitch_ExtOutputCycling = new byte[4];
						byte[] byteSwitch_ExtOutput3LoopStop = new byte[4];
						byte[] byteReadStatus = new byte[4];
	
						System.arraycopy(data, 0, byteActiveType, 0, 4);
						System.arraycopy(data, 4, byteSwitch_ExternalOutput, 0, 4);
						System.arraycopy(data, 8, byteSwitch_ExtOutputCycling, 0, 4);
						System.arraycopy(data, 12, byteSwitch_ExtOutput3LoopStop, 0, 4);
						System.arraycopy(data, 16, byteReadStatus, 0, 4);
	
						ByteTranform.byteAryToInt(byteActiveType, 0);
						Status_SirenMaster_Switch = ByteTranform.byteAryToInt(byteSwitch_ExternalOutput, 0);// 0:close, 1: open
						Status_SirenLong_Switch = ByteTranform.byteAryToInt(byteSwitch_ExtOutputCycling, 0);// 0:close, 1: open
						Status_SirenShort_Switch = ByteTranform.byteAryToInt(byteSwitch_ExtOutput3LoopStop, 0);// 0:close, 1: open
						ByteTranform.byteAryToInt(byteReadStatus, 0);
	
						// Dismissing triggers setupViewMainComponent with the values just read. A reply
						// after the timeout finds no dialog: the reconnect alert stays.
						if (connectCamDialog != null)
							connectCamDialog.dismiss();
					}else{
						// With bIsReturn set, this reply answers the save, so the screen closes.
						Util.getActivityByName("MainFrameworkActivity").onRefresh(5, null);
						TabGroupActivity parentActivity = (TabGroupActivity) getParent();
						parentActivity.goBack();
					}
				}
				break;
				case 1357: {
					// The first 4 bytes hold the result, and a value of 1 shows the confirmation
					// toast.
					byte[] byteINTReturnValue = new byte[4];
					System.arraycopy(data, 0, byteINTReturnValue, 0, 4);
					Button_Siren_Interrupt = ByteTranform.byteAryToInt(byteINTReturnValue, 0);
					if(Button_Siren_Interrupt == 1) {
						Toast.makeText(getParent(), getText(R.string.siren_Dout_interrupt_reply).toString(), Toast.LENGTH_SHORT).show();
					}
				}
				break;
				case HANDLE_EXIT_DIALOG_DISMISS:{
					// The null check and reset mean the exit dialog is dismissed only once.
					if (dialogExit != null){
						dialogExit.dismiss();
						dialogExit=null;
					}
					break;
				}
			}
			
			super.handleMessage(msg);
		}
	};
	
}
