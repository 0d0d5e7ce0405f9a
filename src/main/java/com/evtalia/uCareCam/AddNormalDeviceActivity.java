/*
 * Lets the user confirm and edit the name and security code of a camera whose UID arrives in the
 * launching intent, then hands the result to the MainFrameworkActivity. onCreate finds any
 * DeviceInfo and MyCamera already holding that UID, and getCheckSpaceData uses those matches to
 * set the shared duplicated flag and fill three rows: UID, name and security code. Tapping a row
 * opens a dialog that validates the input and writes it back into strName or strCustomPWD. When
 * onRefresh is called with page 1, the flag chooses between storing a new device in the database
 * (addCameraMessage) and sending a change request for the existing one (changeCameraMessage).
 */
package com.evtalia.uCareCam;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.dorratra.utils.InputStringLenDef;
import com.evtalia.interfaces.Task;
import com.evtalia.utils.MyListView;
import com.evtalia.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AddNormalDeviceActivity extends Activity implements Task {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate...");
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_normal_device);

		// Plays the default notification sound as soon as the screen opens.
		invokeAlertVoice();
		Util.addActivity(this);

		// Without extras, strUid stays as the empty string set by its field initializer. The
		// custom code starts as a copy of the camera password until the user edits it.
		Bundle bund = this.getIntent().getExtras();
		if (bund != null) {
			strUid = bund.getString("strUID");
			strCAMPWD = bund.getString("strCAMPWD");
			strCustomPWD = strCAMPWD;
		}

		// These two lookups must run before getCheckSpaceData below, because that method decides
		// duplicated from whether both mDevice and mCamera were found. The UID match ignores case.
		for (DeviceInfo deviceInfo : CameraListActivity.DeviceList) {
			if (strUid.equalsIgnoreCase(deviceInfo.UID)) {
				mDevice = deviceInfo;
				break;
			}
		}

		for (MyCamera camera : CameraListActivity.CameraList) {
			if (strUid.equalsIgnoreCase(camera.getUID())) {
				mCamera = camera;
				break;
			}
		}

		txtFinalStep = (TextView) findViewById(R.id.txtFinalStep);
		txtFinalStep.setText(getText(R.string.step_final));
		txtFinalStepContent = (TextView) findViewById(R.id.txtFinalStepContent);
		txtFinalStepContent.setText(getText(R.string.step_final_info));
		mAddDeviceLV = (MyListView) findViewById(R.id.listview_add_normal_device);

		checkSpaceAdapter = new MyMultiTextInputAdapter(
				AddNormalDeviceActivity.this, getCheckSpaceData());
		checkSpaceAdapter.setHideColumn(2);
		mAddDeviceLV.setAdapter(checkSpaceAdapter);

		// Row positions follow the list built in getCheckSpaceData: 0 is the UID and has no
		// action, 1 is the name and 2 is the security code.
		mAddDeviceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (position == 1)// strName
				{
					wnatToChangeUIDDialog();
				} else if (position == 2)// strCAMPWD
				{
					wantToChangPWDDialog();
				}
			}
		});

		MyListView.setListViewHeightBasedOnChildren(mAddDeviceLV);
	}

	protected static final int MESSAGE_NICKNAME_FAIL = 0;
	protected static final int MESSAGE_PASSWORD_FAIL = 1;
	protected static final int MESSAGE_UID_FAIL = 2;
	protected static final int MESSAGE_NICKNAME_NULL = 3;
	protected static final int MESSAGE_NICKNAME_LENGTH_INVALID = 4;
	protected static final int MESSAGE_CUSTOMPWD_LENGTH_INVALID = 5;
	protected static final int MESSAGE__NICKNAME_INVALID_CHARTACTER = 6;
	private static final String TAG = "AddNormalDeviceActivity";
	private MyListView mAddDeviceLV;
	private MyMultiTextInputAdapter checkSpaceAdapter;
	/**
	 * Holds the most recent payload built by addCameraMessage or changeCameraMessage. The local
	 * map in onResume shadows it.
	 */
	private HashMap<String, Object> map = null;
	private String strUid = "";
	private String strName = "";
	private String strCAMPWD = "";
	private String strCustomPWD = "";
	/**
	 * Shared by both edit dialogs and the handler. Each dialog reassigns it, so the keyboard
	 * request always targets the field of the dialog opened last.
	 */
	private EditText diaInput = null;
	private MyCamera mCamera = null;
	private DeviceInfo mDevice = null;
	/**
	 * True only when the UID matches both a stored DeviceInfo and a live MyCamera. It is set once
	 * in getCheckSpaceData and then steers onRefresh and addCameraMessage.
	 */
	private boolean duplicated = false;
	private TextView txtFinalStep;
	private TextView txtFinalStepContent;
	/**
	 * Fallback name used when the user confirms an empty name.
	 */
	private String srtCDName = "noName";
	private InputStringLenDef ascll_Table = new InputStringLenDef();

	@Override
	public void onRefresh(int page, HashMap<String, Object> map) {
		Log.v(TAG, "====onRefresh()====");
		Log.d(TAG, "duplicated = " + duplicated);
		// Only page 1 does anything. Every other page value is ignored.
		switch (page) {
		case 1:
			if (duplicated) {
				changeCameraMessage();
			} else {
				addCameraMessage();
			}
			break;

		default:
			break;
		}


	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume....");
		super.onResume();

		HashMap<String, Object> map = new HashMap<String, Object>();
		map.put("title", getString(R.string.dialog_AddCamera));
		// Sends the add-camera title under code 30 on every resume, not only the first, so the
		// title is applied again each time the screen returns.
		Util.getActivityByName("MainFrameworkActivity").onRefresh(30, map);

	}

	private ArrayList<Map<String, String>> getCheckSpaceData() {
		Log.v(TAG, "====ArrayList()====");
		// A match in only one of the two lists still counts as a new device.
		if (mCamera != null && mDevice != null) {
			duplicated = true;
		}

		if (!duplicated) {
			// Picks the first free default name of the form nickname prefix plus number. Each full
			// pass over DeviceList can raise index past names that appear earlier in the list, and
			// the outer loop repeats the pass once per device. Example with names P2, P1: in pass
			// one, P1 matches and index becomes 2; in pass two, P2 matches and index becomes 3,
			// giving P3. An empty list yields P1.
			int index = 1;
			for (int i = 0; i < CameraListActivity.DeviceList.size(); i++) {
				for (int j = 0; j < CameraListActivity.DeviceList.size(); j++) {
					DeviceInfo dev = CameraListActivity.DeviceList.get(j);

					if (dev.NickName.equals(getText(R.string.app_nickname)
							+ String.valueOf(index))) {
						index++;
					}
				}
			}
			strName = getText(R.string.app_nickname) + String.valueOf(index);
		} else {
			strName = mCamera.getName();
		}
		Log.v(TAG, "strUid = " + strUid);
		Log.v(TAG, "strName = " + strName);

		// Each row map uses "text" for the label and "text2" for the value, and the order of rows
		// fixes the click positions used in onCreate.
		ArrayList<Map<String, String>> mylist = new ArrayList<Map<String, String>>();
		Map<String, String> map = new HashMap<String, String>();
		map.put("text", getString(R.string.txtUID_));
		map.put("text2", strUid);
		mylist.add(map);

		Map<String, String> map1 = new HashMap<String, String>();
		map1.put("text", getString(R.string.txtName_));
		map1.put("text2", strName);
		mylist.add(map1);

		Map<String, String> map2 = new HashMap<String, String>();
		map2.put("text", getString(R.string.txtSecurityCode_));
		map2.put("text2", strCustomPWD);
		mylist.add(map2);

		return mylist;
	}

	private void invokeAlertVoice() {
		Log.v(TAG, "====invokeAlertVoice()====");
		//playing the alert voice
		NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		// Uses notification id 0 with only DEFAULT_SOUND set, so each call replaces the previous
		// notification with id 0.
		Notification notification = new Notification();
		notification.defaults |= Notification.DEFAULT_SOUND;
		manager.notify(0, notification);
	}

	public void addCameraMessage() {
		Log.v(TAG, "====addCameraMessage()====");
		String dev_nickname = strName;
		String dev_uid = strUid;
		String view_acc = "admin";
		String view_pwd = strCAMPWD;
		String view_custompwd = strCustomPWD;
		int video_quality = 0;
		int channel = 0;
		Log.v(TAG, "dev_nickname =" + dev_nickname);
		// Reached through onRefresh only when duplicated is false. A duplicated UID only shows the
		// warning, with no database write.
		if (duplicated) {
			showWorningAlert(MESSAGE_UID_FAIL);
		} else {
			DatabaseManager manager = new DatabaseManager(
					AddNormalDeviceActivity.this);
			// The login password goes to the database as view_pwd, while the edited custom code
			// travels only in the map.
			long db_id = manager.addDevice(dev_nickname, dev_uid, "", "",
					view_acc, view_pwd, 3, channel);
			Log.w(TAG, "dev_uid = " + dev_uid);

			// The database row id goes along under "db_id", so the receiver can link the entry to
			// its stored row.
			map = new HashMap<String, Object>();
			map.put("db_id", db_id);
			map.put("dev_nickname", dev_nickname);
			map.put("dev_uid", dev_uid);
			map.put("dev_name", "");
			map.put("dev_pwd", "");
			map.put("view_acc", view_acc);
			map.put("view_pwd", view_pwd);
			map.put("view_custompwd", view_custompwd);
			map.put("video_quality", video_quality);
			map.put("camera_channel", channel);

			Util.getActivityByName("MainFrameworkActivity").onRefresh(1, map);
		}
	}

	public void changeCameraMessage() {
		Log.v(TAG, "====changeCameraMessage()====");
		String dev_nickname = strName;
		String dev_uid = strUid;
		String view_acc = "admin";
		String view_pwd = strCAMPWD;
		String view_custompwd = strCustomPWD;
		int video_quality = 0;
		Log.w(TAG, "dev_uid = " + dev_uid);

		// Unlike addCameraMessage, this neither writes to the database nor includes a db_id. The
		// same map is sent under code 6 and then code 61.
		map = new HashMap<String, Object>();
		map.put("dev_nickname", dev_nickname);
		map.put("dev_uid", dev_uid);
		map.put("dev_name", "");
		map.put("dev_pwd", "");
		map.put("view_acc", view_acc);
		map.put("view_pwd", view_pwd);
		map.put("view_custompwd", view_custompwd);
		map.put("video_quality", video_quality);
		map.put("camera_channel", 0);

		Util.getActivityByName("MainFrameworkActivity").onRefresh(6, map);
		Util.getActivityByName("MainFrameworkActivity").onRefresh(61, map);
	}

	private void wnatToChangeUIDDialog() {

		Log.v(TAG, "====wnatToChangeUIDDialog()====");
		// The dialog is built on getParent(), so this activity is expected to run embedded in a
		// parent activity. getParent() is null otherwise.
		final AlertDialog.Builder customDia = new AlertDialog.Builder(
				AddNormalDeviceActivity.this.getParent());

		LayoutInflater factory = LayoutInflater
				.from(AddNormalDeviceActivity.this);
		final View viewDia = factory.inflate(R.layout.modify_dialog_edit_name,
				null);

		customDia.setTitle(getString(R.string.txtName_));
		customDia.setView(viewDia);
		diaInput = null;
		diaInput = (EditText) viewDia.findViewById(R.id.edit_User_Name);
		diaInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				InputStringLenDef.CAMERA_NAME_MAX_LENGTH) });
		Log.d(TAG, "strName = " + strName);
		if (!strName.equals("")) {
			diaInput.setText(strName);
		}
		diaInput.setHint(R.string.txtName_);
		diaInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Message msg = new Message();
					msg.what = SHOW_INPUT_METHOD_MANAGER;
					// Posting through the handler defers the keyboard request until the current
					// focus change has been handled.
					handler.sendMessageDelayed(msg, 0);
				}
			}

		});

		customDia.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(
							DialogInterface dialog,int which) {

						String message = diaInput.getText().toString();
						Log.i(TAG, "( ok2 )message :" + message);
						// charInvalidTable must scan the text before isValidChar and litmitChar
						// are read, because those read the result of this scan.
						ascll_Table.charInvalidTable(message); // chartacter invalid check

						// Checks run in this order: empty input resets the name to the fallback
						// and warns; then the character check; then a length range of 2 to 20. For
						// example, "A" fails the length check and leaves strName unchanged. Only a
						// passing name updates strName and row 1 of the list.
						if (message.length() == 0) {
							showWorningAlert(MESSAGE_NICKNAME_NULL);
							strName = srtCDName;
							Log.i(TAG, "null strName :" + strName);
							MyMultiTextInputAdapter.setText(1, srtCDName);
							checkSpaceAdapter.notifyDataSetChanged();
						} else if (ascll_Table.isValidChar()) {
							showWorningAlert(MESSAGE__NICKNAME_INVALID_CHARTACTER);
						} else if (message.length() < 2 || message.length() > 20) {
							showWorningAlert(MESSAGE_NICKNAME_LENGTH_INVALID);
						} else {
							strName = message;
							Log.i(TAG, "ok strName :" + strName);
							MyMultiTextInputAdapter.setText(1, message);
							checkSpaceAdapter.notifyDataSetChanged();
						}
					}
				});
		customDia.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int which) {
					}
				});
		customDia.create().show();
	}

	private void wantToChangPWDDialog() {
		Log.v(TAG, "====wantToChangPWDDialog()====");
		AlertDialog.Builder customDia = new AlertDialog.Builder(
				AddNormalDeviceActivity.this.getParent());

		LayoutInflater factory = LayoutInflater
				.from(AddNormalDeviceActivity.this);
		final View viewDia = factory.inflate(R.layout.modify_dialog_edit_pwd,
				null);

		customDia.setTitle(getString(R.string.txtSecurityCode_));
		customDia.setView(viewDia);
		diaInput = (EditText) viewDia.findViewById(R.id.edit_User_Pwd);
		diaInput.setTransformationMethod(PasswordTransformationMethod
				.getInstance());
		// The field opens masked and prefilled with the current code, limited to
		// CAMERA_PWD_MAX_LENGTH characters.
		diaInput.setText(strCustomPWD);
		diaInput.setHint(R.string.txtSecurityCode_);
		diaInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				InputStringLenDef.CAMERA_PWD_MAX_LENGTH) });
		diaInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Message msg = new Message();
					msg.what = SHOW_INPUT_METHOD_MANAGER;
					handler.sendMessageDelayed(msg, 0);
				}
			}

		});
		customDia.setPositiveButton(getText(R.string.ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,int which) {

						String message = diaInput.getText().toString();
						// The code needs at least 8 characters, whatever their encoding.
						if (message.length() < 8) {
							// A rejected entry leaves strCustomPWD and row 2 unchanged.
							showWorningAlert(MESSAGE_CUSTOMPWD_LENGTH_INVALID);
						} else {
							strCustomPWD = message;
							MyMultiTextInputAdapter.setText(2, message);
							checkSpaceAdapter.notifyDataSetChanged();
						}
					}
				});
		customDia.setNegativeButton(getText(R.string.cancel), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog,
							int which) {
					}
				});
		customDia.create().show();
	}

	public void showWorningAlert(int worningheader) {
		AlertDialog.Builder customDia = new AlertDialog.Builder(AddNormalDeviceActivity.this.getParent());
		customDia.setIcon(android.R.drawable.ic_dialog_alert);
		customDia.setTitle(getText(R.string.tips_warning));
		customDia.setMessage(worningMsg(worningheader));

		DialogInterface.OnClickListener okClick = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
					int which) {
			}
		};

		// The single neutral button only dismisses the dialog.
		customDia.setNeutralButton(R.string.optExit, okClick);
		customDia.show();
	}

	private static final int SHOW_INPUT_METHOD_MANAGER = 1;

	/**
	 * Created as a field while the activity is constructed, so messages are handled on that
	 * thread, where the keyboard can be shown.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Log.i(TAG, "handleMessage : " + msg.what);
			switch (msg.what) {
			case SHOW_INPUT_METHOD_MANAGER:
				InputMethodManager imm = (InputMethodManager) AddNormalDeviceActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				// Shows the keyboard for whichever EditText diaInput references when the message
				// arrives.
				imm.showSoftInput(diaInput, 0);
				break;
			}
		}
	};

	public CharSequence worningMsg(int worningMsg) {
		CharSequence text = null;
		// MESSAGE_NICKNAME_FAIL, MESSAGE_PASSWORD_FAIL and unknown codes return null, so the
		// warning then shows only its title.
		switch (worningMsg) {
		case MESSAGE_NICKNAME_FAIL:
			break;
		case MESSAGE_PASSWORD_FAIL:
			break;
		case MESSAGE_UID_FAIL:
			text = getText(R.string.tips_add_camera_duplicated);
			break;
		case MESSAGE_NICKNAME_NULL:
			text = getText(R.string.tips_camera_name);
			break;
		case MESSAGE_NICKNAME_LENGTH_INVALID:
			text = getText(R.string.tips_name_too_short_or_long);
			break;
		case MESSAGE_CUSTOMPWD_LENGTH_INVALID:
			text = getText(R.string.dialog_Change_CamPW);
			break;
		case MESSAGE__NICKNAME_INVALID_CHARTACTER:
			// Appends the text returned by litmitChar to the warning, after a space.
			text = getText(R.string.tips_mag_name_invalid_character) + " "
					+ ascll_Table.litmitChar();
			break;
		default:
			break;
		}

		return text;
	}

}
