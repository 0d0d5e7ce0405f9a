/*
 * Shows and changes a camera's live-video settings. In onCreate it requests the camera's
 * image-page info (1286) and, on firmware dated 131212 or later, its privacy info (1352), then
 * shows a progress dialog with a 30-second timeout. Replies arrive in receiveIOCtrlData and are
 * re-posted to a Handler, which decodes bit flags into the Status_* fields through initUI.
 * Dismissing the dialog rebuilds two lists from those fields. Toggling a switch or returning from
 * RealTimeVideSettingNextPageActivity through onRefresh adds the fields into
 * total_imagesetting_command and sends it back with command 1288.
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleAdapter;
import android.widget.Switch;

import com.tutk.IOTC.AVIOCTRLDEFs;
import com.tutk.IOTC.Camera;
import com.tutk.IOTC.IRegisterIOTCListener;
import com.evtalia.interfaces.Task;
import com.evtalia.utils.BitArray;
import com.evtalia.utils.ByteTranform;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RealTimeVideSettingActivity extends Activity implements
		IRegisterIOTCListener, Task {

	/**
	 * Private message code for the 30-second timeout; it must stay distinct from the ioctrl types
	 * that receiveIOCtrlData uses as msg.what.
	 */
	protected static final int HANDLE_DIALOG_DISMISS = 90;

	private static final String TAG = "RealTimeVideSettingActivity";

	private MyListView RealtimeVideoMainView;
	private MyListView RealtimeVideoSwitchView;
	private SimpleAdapter simpleAdapter;
	private ArrayList<Map<String, String>> listData;
	private ProgressDialog connectCamDialog;

	/**
	 * Each Status_* field holds either 0 or the single value that initUI or a switch assigns for
	 * that setting, and getTotalcommand adds them into total_imagesetting_command.
	 */
	protected int select_item;
	long Status_DispTime_Switch = 0;
	long Status_MicOnOFF_Switch = 0;
	long Status_Image_Switch = 0;
	/**
	 * Privacy is kept as 0 or 1 and is left out of getTotalcommand; it is sent on its own in the
	 * 1352 request.
	 */
	int Status_ImagePrivacy_Switch = 0;
	/**
	 * Holds the firmware date as a string; every version check parses it with Integer.valueOf, so
	 * it must hold digits.
	 */
	private String mCamVersionDate = null;

	long Status_ImageSetting = 0;
	long Status_Frequency = 0;
	long Status_Resolution = 0;
	long Status_LightDetection = 0;
	int total_imagesetting_command = 0;

	private MyCamera mCamera = null;
	private DeviceInfo mDevice = null;
	private String mAcc;
	private String mPwd;
	private String mDevUID = null;

	/**
	 * Set only by the timeout message; the dialog's dismiss listener reads it to choose between
	 * the reconnect alert and building the lists.
	 */
	private boolean connectTimeout = false;

	/**
	 * Created while the activity is constructed, so this Handler runs messages on that thread's
	 * Looper; receiveIOCtrlData posts camera replies here with msg.what set to the ioctrl type and
	 * the payload under "data".
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			byte[] data = bundle.getByteArray("data");

			switch (msg.what) {
			case 1287: { // image page info response: bit flags of current settings
				// Only the first four bytes are read, and each set bit index is passed to initUI.
				// initUI assigns only non-zero values, so a setting whose bit is clear keeps the
				// value it already had (0 on a fresh screen).
				int total_command = 0;
				byte[] byteImage_info = new byte[4];
				System.arraycopy(data, 0, byteImage_info, 0, 4);
				total_command = ByteTranform.byteAryToInt(byteImage_info, 0);
				
				total_imagesetting_command = total_command;
				
				Log.d(TAG, "total_imagesetting_command :"+total_imagesetting_command);
				BitArray bitArray = new BitArray(byteImage_info);

				for (int i = 0; i < bitArray.getSize(); i++) 
				{
					if (bitArray.get(i)) 
					{
						Log.d(TAG, "byte_image :"+i+" = true");
						initUI(i);
					}
				}
				
				// Dismissing the dialog fires its OnDismissListener, which builds the lists from
				// the fields set above. If the timeout already dismissed it, the listener has set
				// connectCamDialog to null and this step is skipped.
				if (connectCamDialog != null) {
					connectCamDialog.dismiss();
				}
				
				break;
			}
			case HANDLE_DIALOG_DISMISS: {
				// The flag must be set before dismiss(), because the dismiss listener reads it to
				// show the reconnect alert instead of the settings.
				connectTimeout = true;
				if (connectCamDialog != null) {
					connectCamDialog.dismiss();
				}
				break;
			}
			case 1289: { // image page data set response
				// The reply to a 1288 set request is only logged; the UI is not changed.
				int status = ByteTranform.byteAryToInt(data, 0);
				Log.d("Robin", "status =" + status);
				break;
			}
			case 1353: { // privacy protect info response
				
				// The payload holds three 4-byte ints. Only the second one, the privacy value, is
				// kept, and it appears on the switch list the next time setupViewMainComponent
				// runs.
				byte[] byteActiveType = new byte[4];
			    byte[] byteValue = new byte[4];
			    byte[] byteReadStatus = new byte[4];
			    System.arraycopy(data, 0, byteActiveType, 0, 4);
			    System.arraycopy(data, 4, byteValue, 0, 4);
			    System.arraycopy(data, 8, byteReadStatus, 0, 4);
			    ByteTranform.byteAryToInt(byteActiveType, 0);
			    int iVideoPrivacySwitch = ByteTranform.byteAryToInt(byteValue, 0);
			    ByteTranform.byteAryToInt(byteReadStatus, 0);
			    
			    Status_ImagePrivacy_Switch = iVideoPrivacySwitch;
				
				break;
				
			}
			default:
				break;
			}

			super.handleMessage(msg);
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The caller must supply "dev_uid". It is compared against every camera and device below,
		// and a missing value stops onCreate with an exception.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			mDevUID = bundle.getString("dev_uid");
			mAcc = bundle.getString("view_acc");
			mPwd = bundle.getString("view_pwd");
			// null when the camera's date never came (offline): read as firmware older than 131212
			mCamVersionDate = bundle.getString("cam_version_date", "0");
		}

		Util.addActivity(this);

		// The camera is matched by UID without regard to case, and this activity registers as its
		// listener so replies reach receiveIOCtrlData; onDestroy undoes the registration.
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

		// A matching DeviceInfo must exist, because mDevice is dereferenced here without a null
		// check.
		if (!mDevice.Online) {
			showAlert(getText(R.string.dialog_reconnect_msg));
		} else {

			// firmware from this version date on supports the privacy setting
			if (mCamera != null
					&& Integer.valueOf(mCamVersionDate) >= 131212) {
				// Arguments 0,0,0 make a read request. Toggling a switch and onRefresh send 1 with
				// the privacy value instead.
				mCamera
						.sendIOCtrl(
								0,
								1352,
								AVIOCTRLDEFs.SMsgAVIoctrlGetSetPrivacyProtectInfo
										.parseContent(0, 0, 0));

			}
			if (mCamera != null) {
				Log.d(TAG,"mCamera......."+mCamera.getName());

				mCamera
						.sendIOCtrl(
								0,
								1286,
								AVIOCTRLDEFs.SMsgAVIoctrlImagePageInfo
										.parseContent());
				// If no 1287 reply dismisses the dialog within 30 seconds, this message marks a
				// timeout and dismisses it, so the user gets the reconnect alert.
				Message msg = new Message();
				msg.what = RealTimeVideSettingActivity.HANDLE_DIALOG_DISMISS;
				handler.sendMessageDelayed(msg, 30 * 1000);

				showConnectCamDialog();
			}
		}

	}

	/**
	 * The dialog is attached to the parent TabGroupActivity, not to this child activity. It cannot
	 * be cancelled by the back key, so it ends only through the Cancel button (go back one tab
	 * page), a 1287 reply, or the timeout.
	 */
	public void showConnectCamDialog() {

		final TabGroupActivity parentActivity = (TabGroupActivity) this
				.getParent();

		connectCamDialog = new ProgressDialog(this.getParent());
		connectCamDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		connectCamDialog.setMessage(getString(R.string.roading_camera_information));
		connectCamDialog.setButton(this.getText(R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						parentActivity.goBack();
					}
				});

		connectCamDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					public void onDismiss(DialogInterface dialog) {
						if (connectTimeout) {
							showAlert(RealTimeVideSettingActivity.this
									.getText(R.string.dialog_reconnect_msg));
						} else {
							setupViewMainComponent();
						}

						// Clearing the field lets the 1287 and timeout paths skip a second dismiss
						// by checking for null.
						connectCamDialog = null;
					}
				});

		connectCamDialog.setCancelable(false);
		connectCamDialog.show();
	}

	/**
	 * On OK the camera connection is dropped and other screens are told about it:
	 * MainFrameworkActivity gets page 5, and CameraListActivity and SettingListActivity get page
	 * 16 with the device UID. The two goBack calls then pop this screen and the one before it.
	 */
	public void showAlert(CharSequence message) {
		AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(this.getParent());
		dlgBuilder.setIcon(android.R.drawable.ic_dialog_alert);
		dlgBuilder.setMessage(message).setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						if (mCamera != null) {
							mCamera.disconnect();
						}

						Util.getActivityByName("MainFrameworkActivity")
								.onRefresh(5, null);

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("dev_uid", mDevUID);

						Util.getActivityByName("CameraListActivity").onRefresh(
								16, map);
						Util.getActivityByName("SettingListActivity")
								.onRefresh(16, map);

						TabGroupActivity parentActivity = (TabGroupActivity) RealTimeVideSettingActivity.this
								.getParent();
						parentActivity.goBack();
						parentActivity.goBack();
					}
				}).show();
	}

	protected void onResume() {
		super.onResume();
		// The lists are also built here, before any reply arrives, so on first display they show
		// the starting 0 values until the dialog's dismissal rebuilds them.
		setupViewMainComponent();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.realtime_video_setting));
		// Page 33 passes this screen's title to the framework activity.
		Util.getActivityByName("MainFrameworkActivity").onRefresh(33, map);

	}

	/**
	 * Each Status_* field uses separate bits (1, 2, 4, 8, 16, 32 or 96, 128 or 256), so the sum
	 * works as a bitwise OR. For example, display time 4 plus mic 8 plus resolution 32 gives 44.
	 */
	public void getTotalcommand() {

		Long temp = new Long(Status_DispTime_Switch + Status_MicOnOFF_Switch
				+ Status_Image_Switch + Status_ImageSetting + Status_Frequency
				+ Status_Resolution + Status_LightDetection);
		total_imagesetting_command = temp.intValue();

	}

	protected void onDestroy() {
		super.onDestroy();
		// Assumes onCreate found a camera; mCamera is dereferenced without a check.
		mCamera.unregisterIOTCListener(this);
	}

	public void setupViewMainComponent() {
		// setContentView runs on every call, so the views, adapters and listeners are built fresh
		// from the current Status_* values each time.
		setContentView(R.layout.settinglistlayout2);
		RealtimeVideoMainView = (MyListView) findViewById(R.id.listviewitem2_1);
		simpleAdapter = getSimpleAdapter();
		RealtimeVideoMainView.setAdapter(simpleAdapter);
		RealtimeVideoMainView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						TabGroupActivity parentActivity = (TabGroupActivity) RealTimeVideSettingActivity.this
								.getParent();
						// Both rows open the same next-page activity; only "item" (0 for video
						// quality, 1 for light) and the title refresh code differ. The current
						// status values travel in the extras, and changes come back through
						// onRefresh page 1.
						switch (position) {
						case 0: {
							Util.getActivityByName("MainFrameworkActivity")
									.onRefresh(MainFrameworkActivity.SETTINMG_VIDEOQUALITY, null);
							Intent intent = new Intent();
							intent.setClass(
									RealTimeVideSettingActivity.this,
									RealTimeVideSettingNextPageActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("item", 0);
							bundle.putString("dev_uid", mDevUID);
							bundle.putString("view_acc", mAcc);
							bundle.putString("view_pwd", mPwd);
							bundle.putLong("Status_DispTime_Switch",
									Status_DispTime_Switch);
							bundle.putLong("Status_MicOnOFF_Switch",
									Status_MicOnOFF_Switch);
							bundle.putLong("Status_Image_Switch",
									Status_Image_Switch);
							bundle.putLong("Status_ImageSetting",
									Status_ImageSetting);
							bundle.putLong("Status_Frequency", Status_Frequency);
							bundle.putLong("Status_Resolution",
									Status_Resolution);
							bundle.putLong("Status_LightDetection",
									Status_LightDetection);
							intent.putExtras(bundle);
							parentActivity.startChildActivity(
									"RealTimeVideSettingNextPageActivity",
									intent);
							break;
						}
						case 1: {
							Util.getActivityByName("MainFrameworkActivity")
									.onRefresh(MainFrameworkActivity.SETTINMG_FREQUENCY, null);
							Intent intent = new Intent();
							intent.setClass(
									RealTimeVideSettingActivity.this,
									RealTimeVideSettingNextPageActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("item", 1);
							bundle.putString("dev_uid", mDevUID);
							bundle.putString("view_acc", mAcc);
							bundle.putString("view_pwd", mPwd);
							bundle.putLong("Status_DispTime_Switch",
									Status_DispTime_Switch);
							bundle.putLong("Status_MicOnOFF_Switch",
									Status_MicOnOFF_Switch);
							bundle.putLong("Status_Image_Switch",
									Status_Image_Switch);
							bundle.putLong("Status_ImageSetting",
									Status_ImageSetting);
							bundle.putLong("Status_Frequency", Status_Frequency);
							bundle.putLong("Status_Resolution",
									Status_Resolution);
							bundle.putLong("Status_LightDetection",
									Status_LightDetection);
							intent.putExtras(bundle);
							parentActivity.startChildActivity(
									"RealTimeVideSettingNextPageActivity",
									intent);
							break;
						}
						}
					}
				});
		MyListView.setListViewHeightBasedOnChildren(RealtimeVideoMainView);

		RealtimeVideoSwitchView = (MyListView) findViewById(R.id.listviewitem2_2);
		MySwitchAdapter mySwitchAdapter = new MySwitchAdapter(this,
				getSwitchMainData());
		RealtimeVideoSwitchView.setAdapter(mySwitchAdapter);
		final MySwitchAdapter switchAdapter = mySwitchAdapter;
		RealtimeVideoSwitchView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// controll switch
						Switch s = (Switch) view
								.findViewById(R.id.itemswitch);
						// The view is toggled by hand, and its new state is stored in the
						// adapter's selection map by row position so that notifyDataSetChanged
						// redraws the switch the same way.
						s.toggle();
						MySwitchAdapter.getIsSelected().put(position,
								s.isChecked());

						Log.d(TAG,
								"" + position + " checked:"
										+ s.isChecked());

						// Row positions follow the order in getSwitchMainData. Row 3 exists only
						// when the firmware date is 131212 or later.
						switch (position) {
						case 0: {
							if (s.isChecked()) {
								Status_DispTime_Switch = 4;
							} else {
								Status_DispTime_Switch = 0;
							}
							break;
						}

						case 1: {
							if (s.isChecked()) {
								Status_MicOnOFF_Switch = 8;
							} else {
								Status_MicOnOFF_Switch = 0;
							}
							break;
						}
						case 2: {
							Log.i(TAG,
									"case 2: view= "
											+ view
											+ " ,position= "
											+ position
											+ " ,id= " + id);
							if (s.isChecked()) {
								Status_Image_Switch = 2;
							} else {
								Status_Image_Switch = 0;
							}
							break;
						}
                        case 3:
							{
								
								Log.i(TAG,
										"case 3: view= "
												+ view
												+ " ,position= "
												+ position
												+ " ,id= " + id);
								if (s.isChecked()) {
									Status_ImagePrivacy_Switch = 1;
								} 
								else {
									Status_ImagePrivacy_Switch = 0;
								}
								break;
								
							}
						default:
							break;

						}

						// notifyDataSetChanged
						switchAdapter.notifyDataSetChanged();
						// The total is recomputed from every field, and both the 1288 total and,
						// on newer firmware, the privacy value are sent again, whichever switch
						// changed.
						getTotalcommand();


						if (mCamera != null) {
							Log.d(TAG," total_imagesetting_command ="+total_imagesetting_command);
							mCamera
									.sendIOCtrl(
											0,
											1288,
											AVIOCTRLDEFs.SMsgAVIoctrlSendImagePageData
													.parseContent(total_imagesetting_command));
							if (Integer.valueOf(mCamVersionDate) >= 131212) {
								mCamera
										.sendIOCtrl(
												0,
												1352,
												AVIOCTRLDEFs.SMsgAVIoctrlGetSetPrivacyProtectInfo
														.parseContent(
																1,
																Status_ImagePrivacy_Switch,
																0));

							}

						}

					}
				});
		MyListView.setListViewHeightBasedOnChildren(RealtimeVideoSwitchView);

	}

	/**
	 * Rebuilds listData on each call. Only Status_ImageSetting equal to 16 shows image-quality
	 * priority, and any other value shows motion detection. For light, 128 means on, 256 means
	 * off, and anything else, including 0, shows auto.
	 */
	private SimpleAdapter getSimpleAdapter() {
		listData = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", getString(R.string.video_quality));

		if (Status_ImageSetting == 16) {
			map.put("content", getString(R.string.image_quality_priority));
		} else {
			map.put("content", getString(R.string.motion_image_detection));
		}
		listData.add(map);
		map = new HashMap<String, String>();
		map.put("text", getString(R.string.light_setting));

		if (Status_LightDetection == 128) {
			map.put("content", getString(R.string.open_light));
		} else if (Status_LightDetection == 256) {
			map.put("content", getString(R.string.close_light));
		} else {
			map.put("content", getString(R.string.auto_light));
		}
		listData.add(map);

		return new SimpleAdapter(this, listData,
				R.layout.list_itemtxtarrow, new String[] { "text", "content" },
				new int[] { R.id.arrow_list_item,
						R.id.arrow_list_item_content });
	}

	/**
	 * The adapter receives each switch state as the string "true" or "false". A row reads "true"
	 * only when its field holds exactly the value a switch or initUI assigns (4, 8, 2, or 1 for
	 * privacy).
	 */
	private ArrayList<Map<String, String>> getSwitchMainData() {
		ArrayList<Map<String, String>> mylist = new ArrayList<Map<String, String>>();

		Map<String, String> map;

		map = new HashMap<String, String>();
		map.put("text", getString(R.string.display_time));
		map.put("content", "false");

		if (Status_DispTime_Switch == 4) {
			map.put("content", "true");
		}
		mylist.add(map);
		
		map = new HashMap<String, String>();
		map.put("text", getString(R.string.mic));
		map.put("content", "false");

		if (Status_MicOnOFF_Switch == 8) {
			map.put("content", "true");
		}
		mylist.add(map);
		
		map = new HashMap<String, String>();
		map.put("text", getString(R.string.flip_video_screen));
		map.put("content", "false");

		if (Status_Image_Switch == 2) {
			map.put("content", "true");
		}
		mylist.add(map);
		
		if (Integer.valueOf(mCamVersionDate) >= 131212) {

			map = new HashMap<String, String>();
			map.put("text", getString(R.string.image_privacy_setting));
			map.put("content", "false");
            if(Status_ImagePrivacy_Switch ==1)
			{
				map.put("content", "true");
			}
					
			mylist.add(map);
		}

		
		return mylist;
	}

	@Override
	public void receiveFrameNull() {
		
	}

	@Override
	public void receiveFrameData(Camera camera, int sessionChannel, Bitmap bmp,
			int intAudioIndex) {
		
	}

	@Override
	public void receiveFrameInfo(Camera camera, int sessionChannel,
			long bitRate, int frameRate, int onlineNm, int liveViewCnt,
			int frameCount, int incompleteFrameCount) {
		
	}

	@Override
	public void receiveSessionInfo(Camera camera, int resultCode) {
		
	}

	@Override
	public void receiveChannelInfo(Camera camera, int sessionChannel,
			int resultCode) {
		
	}

	@Override
	public void receiveIOCtrlData(Camera camera, int sessionChannel,
			int avIOCtrlMsgType, byte[] data) {

		// Replies from any camera other than the one this screen uses are ignored. The payload is
		// re-posted to the handler instead of being handled on the calling thread.
		if (mCamera == camera) {
			Bundle bundle = new Bundle();
			bundle.putInt("sessionChannel", sessionChannel);
			bundle.putByteArray("data", data);

			Message msg = new Message();
			msg.what = avIOCtrlMsgType;
			msg.setData(bundle);
			handler.sendMessage(msg);
		}
	}
	
	/**
	 * Maps a set bit index from the 1287 reply to a status value. Indexes 29 and 30 both set
	 * resolution, so if both bits are set the later one, 96, wins. Bits 16 and 31 both set light
	 * detection, so 128 wins.
	 */
	private void initUI(int position)
	{
		
	    switch (position) {
	    
	    case 16: {
	        Status_LightDetection =256;
	        break;
	    }
	    case 24: {
	        Status_Frequency =1;
	        break;
	    }
	    case 25: {
			Status_Image_Switch =2;
			break;
	    }
	    case 26: {
	        Status_DispTime_Switch =4;
	        break;
	    }
		case 27: {
			Status_MicOnOFF_Switch =8;
			break;
		}
	    case 28: {
	        Status_ImageSetting =16;
	        break;
	    }
	    case 29: {// CAM_RESOLUTION
	        Status_Resolution =32;
	        break;
	    }
	    case 30: {// CAM_RESOLUTION
	        Status_Resolution =96;
	        break;
	    }
	    case 31: {
	        Status_LightDetection =128;
	        break;
	    }
		default:
			break;
	        
	    }

	}
	

	/**
	 * Page 1 is the only page handled; any other page is ignored.
	 */
	public void onRefresh(int page, HashMap<String, Object> map) {

		switch (page) {

		case 1: { // resend the settings chosen on the next page

			// The map must contain all five keys, since each value is read with toString(). The
			// total is taken from the map as given, not recomputed with getTotalcommand, and the
			// switch-only fields are left unchanged.
			total_imagesetting_command = new Integer(
					map.get("total_imagesetting_command").toString());
			Status_ImageSetting = new Long(
					map.get("Status_ImageSetting").toString());
			Status_Resolution = new Long(
					map.get("Status_Resolution").toString());
			Status_Frequency = new Long(map.get("Status_Frequency").toString());
			Status_LightDetection = new Long(
					map.get("Status_LightDetection").toString());

			if (mCamera != null) {
				Log.d(TAG," total_imagesetting_command ="+total_imagesetting_command);
				Log.d(TAG," Status_ImageSetting ="+Status_ImageSetting);
				Log.d(TAG," Status_Resolution ="+Status_Resolution);
				Log.d(TAG," Status_Frequency ="+Status_Frequency);
				Log.d(TAG," Status_LightDetection ="+Status_LightDetection);
				
				mCamera
						.sendIOCtrl(
								0,
								1288,
								AVIOCTRLDEFs.SMsgAVIoctrlSendImagePageData
										.parseContent(total_imagesetting_command));

				// The privacy value is sent again with the settings, so the camera's privacy state
				// stays matched to this screen's switch.
				if (Integer.valueOf(mCamVersionDate) >= 131212) {
					Log.i("privacy", "GETSETPRIVACYPROTECT_REQ, L645");
					mCamera
							.sendIOCtrl(
									0,
									1352,
									AVIOCTRLDEFs.SMsgAVIoctrlGetSetPrivacyProtectInfo
											.parseContent(
													1,
													Status_ImagePrivacy_Switch,
													0));

				}

			}

			break;
		}
		}

	}
	
	
	

}
